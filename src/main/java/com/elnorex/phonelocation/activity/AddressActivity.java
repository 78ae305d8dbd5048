/*
 * Looks up a phone number's home region and shows it on a Baidu map. The number comes from the
 * "extra_bean" intent extra, or from the query bar when "show_details" is true. queryAddress
 * resolves the number to a province, city, area and carrier with NumberAddressQuery.
 * geocodeAddress then turns the city into coordinates through an HTTP geocoder on a background
 * thread. Every UI change from that thread goes through AddressHandler message codes, which it
 * holds only weakly. onDestroy clears pending messages and nulls the handler, which stops later
 * posts. showLocationOnMap finally centres the map, drops a marker and fills in the detail text
 * views.
 */
package com.elnorex.phonelocation.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.help.NumberAddressQuery;
import com.elnorex.phonelocation.http.HttpUtils;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.DateUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

/**
 * 归属地查询
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, PanoramaViewListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    /**
     * Message codes handled by AddressHandler; each value only needs to be distinct from the
     * others.
     */
    private static final int MSG_SHOW_LOADING_DIALOG = 3;
    private static final int MSG_CANCEL_LOADING_DIALOG = 4;
    private static final int MSG_SHOW_USE_APP_DIALOG = 7;
    private static final int MSG_ERROR_CANNOT_GET_LOCATION = 8;
    private static final int MSG_LOCATION_FOUND = 6;

    private AddressHandler handler;
    private EditText phoneInput;
    private TextView queryButton;
    private TextView phoneView;
    private TextView addressView;
    private TextView areaView;
    private TextView simTypeView;
    private View addressDataView;
    private View notDataView;
    /**
     * Built from the geocoder reply; showLocationOnMap uses it to decide whether to draw a marker
     * and fill in the details.
     */
    private LocationHistory locationHistory;
    /**
     * Map centre; written on the geocoding thread, then read on the UI thread once
     * MSG_LOCATION_FOUND arrives.
     */
    private LatLng latLng;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private View queryBar; // 指向 relativeLayout
    /**
     * Region data for phoneNumber, set by queryAddress and read in showLocationOnMap to fill in
     * the details.
     */
    private NumberAddressBean numberInfo;
    private boolean showDetails; // 是否显示详细信息，根据此参数，确定查询栏是否可见，标题是否为空
    private String phoneNumber; // 要查询的号码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initViews() {
        // Created first, because queryAddress further down posts to it straight away.
        handler = new AddressHandler(this);
        showBackButton();
        queryBar = findViewById(R.id.relativeLayout);
        phoneView = findViewById(R.id.tvPhone);
        addressView = findViewById(R.id.tvAddressText);
        areaView = findViewById(R.id.tvAreaText);
        simTypeView = findViewById(R.id.tvSIMTypeText);
        phoneInput = findViewById(R.id.etPhone);
        queryButton = findViewById(R.id.tvQuery);
        addressDataView = findViewById(R.id.addressData);
        notDataView = findViewById(R.id.notDataHint);
        queryButton.setOnClickListener(this);
        // With no extras, showDetails defaults to false and phoneNumber to null, so the query bar
        // is hidden and no lookup starts.
        if (getIntent() != null) {
            showDetails = getIntent().getBooleanExtra("show_details", false);
            phoneNumber = getIntent().getStringExtra("extra_bean");
        }
        queryBar.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        setTitle(showDetails ? "手机号码归属地查询" : ""); // 是否显示标题
        // 初始化地图工具
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // The map only shows the looked-up location, so the device's own location layer and indoor
        // maps are turned off.
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        // A number passed in by the caller starts the lookup at once; otherwise the user must use
        // the query bar.
        if (!TextUtils.isEmpty(phoneNumber)) {
            queryAddress();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvQuery:
                String input = phoneInput.getText().toString();
                // isValidPhone gets the activity as well as the text; a rejected input leaves
                // phoneNumber unchanged and starts no query.
                if (AppUtils.isValidPhone(activity, input)) {
                    phoneNumber = input;
                    showBackButton();
                    queryAddress();
                }
                break;
        }
    }

    /**
     * 查询号码归属地
     */
    private void queryAddress() {
        // Without a network connection the screen closes rather than showing an empty map.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 先查询号码归属城市，再通过百度地图 api 查询其经纬度
        handler.sendEmptyMessage(MSG_SHOW_LOADING_DIALOG);
        // This lookup runs on the calling thread; only the geocoding step that follows is moved
        // off the UI thread.
        numberInfo = NumberAddressQuery.queryNumberAddress(phoneNumber, activity.getPackageName());
        geocodeAddress(numberInfo.getCity(), phoneNumber);
    }

    /**
     * 显示问询对话框
     */
    private void showConfirmDialog() {
        // Choosing to locate the home region repeats the region lookup and geocodes its city;
        // cancelling closes the screen. The dialog cannot be dismissed any other way.
        new AlertDialog.Builder(AddressActivity.this).setTitle("提示").setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？").setPositiveButton("定位归属地", (dialog, which) -> {
            NumberAddressBean numberInfo = NumberAddressQuery.queryNumberAddress(phoneNumber, activity.getPackageName());
            geocodeAddress(numberInfo.getCity(), phoneNumber);
            dialog.dismiss();
        }).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            finish();
        }).setCancelable(false).create().show();
    }

    /**
     * 把城市转换为经纬度啊
     */
    private void geocodeAddress(final String city, final String phoneNumber) {
        // Repeats the network check because the confirm dialog also calls this method.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (handler == null) {
            return;
        }
        // When called from queryAddress the dialog is already showing; showProgressDialog only
        // calls show() when it is not, so the second request just resets its text.
        handler.sendEmptyMessage(MSG_SHOW_LOADING_DIALOG);
        new Thread(() -> {
            try {
                // Checked again inside the thread: onDestroy may have nulled the handler between
                // start() and this point.
                if (handler == null) {
                    return;
                }
                // The city is placed into the query string as given, without URL encoding; the key
                // comes from manifest metadata "BAIDUKEY".
                String url = "http://api.map.baidu.com/geocoder?address=" + city + "&output=json" + "&key=" + AppUtils.getMetaData("BAIDUKEY") + "&city=" + "%E5%8C%97%E4%BA%AC%E5%B8%82";
                String str = HttpUtils.get(url);
                PhoneAddressBean phoneAddressBean = new Gson().fromJson(str, PhoneAddressBean.class);
                // The loading dialog is dismissed before the status check; a non-OK reply then
                // shows the not-found toast.
                handler.sendEmptyMessage(MSG_CANCEL_LOADING_DIALOG);

                // Success needs a parsed body, a non-null result and a status of "OK" in any
                // letter case; anything else counts as not found.
                if (phoneAddressBean != null && phoneAddressBean.getResult() != null && "OK".equalsIgnoreCase(phoneAddressBean.getStatus())) { // 如果不为空，表示返回成功
                    phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                    final PhoneAddressBean.ResultBean.LocationBean location = phoneAddressBean.getResult().getLocation();
                    // The city itself is stored as the address, not the geocoder's formatted
                    // address.
                    locationHistory = new LocationHistory().setLatituide(location.getLat()).setLogituide(location.getLng()).setUserName(phoneNumber).setAddress(city);
                    latLng = new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide());
                    // The city travels as msg.obj, but the handler only uses the message code.
                    handler.sendMessage(handler.obtainMessage(MSG_LOCATION_FOUND, city));
                } else {
                    handler.sendEmptyMessage(MSG_ERROR_CANNOT_GET_LOCATION);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (handler != null) {
                    // A network or JSON failure both closes the loading dialog and shows the
                    // not-found toast, the same as a non-OK reply.
                    handler.sendEmptyMessage(MSG_CANCEL_LOADING_DIALOG);
                    handler.sendEmptyMessage(MSG_ERROR_CANNOT_GET_LOCATION);
                }
            }
        }).start();
    }

    private void onLocationFound() {
        showLocationOnMap();
    }

    // 百度地图
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView must receive the saved state too, or it loses its own state across
        // recreation.
        mapView.onSaveInstanceState(outState);
    }

    private void hideZoomControls() {
        // Only the child at index 1 is examined, and it is hidden only if it is an ImageView or
        // ZoomControls, so layouts without that child are left untouched.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // Runs once the map has loaded, when its child views exist and can be hidden.
        hideZoomControls();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    protected void onResume() {
        // The MapView lifecycle calls are forwarded so the map pauses and resumes with the
        // activity.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    private void showLocationOnMap() {
        if (handler == null) {
            return;
        }
        LocationCache lastLocation = new LocationCache(this);
        // A zero latitude or longitude is treated as missing. For example, latLng (0, 116.4) is
        // replaced by the last position stored in LocationCache.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 is a street-level view around the found point.
        builder.target(latLng).zoom(18);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // When locationHistory is null, only the camera moves: no marker is drawn and no details
        // are filled in.
        if (locationHistory != null) {
            String userName = locationHistory.getUserName();
            Timestamp time = locationHistory.getLocationTime();
            if (time != null && time.getTime() != 0) {
                long currentTime = time.getTime();
                DateUtils.formatTimestamp(currentTime, "MM-dd HH:mm");
            }
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
            MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
            // Clearing first leaves exactly one marker on the map after each lookup.
            baiduMap.clear();
            baiduMap.addOverlay(option);
            // The details panel starts hidden behind the no-data hint; the first successful result
            // swaps them, and later results leave them as they are.
            if (addressDataView.getVisibility() == View.GONE) {
                addressDataView.setVisibility(View.VISIBLE);
                notDataView.setVisibility(View.GONE);
            }
            phoneView.setText(userName);
            addressView.setText(numberInfo.getProvince() + " " + numberInfo.getCity());
            areaView.setText(numberInfo.getArea());
            // The carrier type is shown with a fixed prefix, e.g. type "移动" is shown as "中国移动".
            simTypeView.setText("中国" + numberInfo.getType());
            // 隐藏键盘
            hideSoftInput();
        }
    }

    public void panoramaClick(View v) {
        // Passes the current latLng, which is still null if no location has been resolved yet.
        PanoramaActivity.start(this, latLng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Drops queued messages so none of them runs against a destroyed activity; nulling the
        // field then makes geocodeAddress and showLocationOnMap return early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public void onDescriptionLoadEnd(String description) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String description) {
        runOnUiThread(() ->
        {
        });
    }

    @Override
    public void onLoadPanoramaError(String error) {
        // Shows the no-street-view toast on the UI thread through runOnUiThread.
        runOnUiThread(() -> Toast.makeText(AddressActivity.this, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onMessage(String message, int type) {

    }

    @Override
    public void onCustomMarkerClick(String key) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    // handler
    private static class AddressHandler extends Handler {

        WeakReference<AddressActivity> activityRef;

        private AddressHandler(AddressActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOCATION_FOUND:
                    activity.onLocationFound();
                    break;
                case MSG_SHOW_LOADING_DIALOG:
                    activity.showLoadingDialog();
                    break;
                case MSG_CANCEL_LOADING_DIALOG:
                    activity.dismissLoadingDialog();
                    break;
                case MSG_ERROR_CANNOT_GET_LOCATION:
                    ToastUtils.showToast(activity, "无法找到该号码归属地！");
                    break;
                case MSG_SHOW_USE_APP_DIALOG:
                    activity.showConfirmDialog();
                    break;
            }
        }
    }


}
