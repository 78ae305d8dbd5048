/*
 * Fragment that looks up a phone number, shows its registration details and centres a map on the
 * place found for it. A number arrives through the fragment arguments or the query button.
 * lookupLocalAddress resolves province, city, area and type locally, then queryRemoteAddress
 * geocodes that city over HTTP on a worker thread. The worker stores its result in locationHistory
 * and latLng and posts numbered messages to FragmentHandler, which runs the loading, result and
 * error steps on the main thread. The map view is paused, resumed and destroyed along with the
 * fragment, and onDestroy clears the handler so that late worker results are dropped.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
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

public class AddressFragment extends BaseFragment implements View.OnClickListener,
        PanoramaViewListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    /**
     * Map widget whose lifecycle calls are forwarded from this fragment's onResume, onPause,
     * onHiddenChanged, onSaveInstanceState and onDestroy.
     */
    private TextureMapView mapView = null;

    /**
     * Created in initViews and set to null in onDestroy; the worker thread and showLocationOnMap
     * treat null as meaning the fragment is gone.
     */
    private FragmentHandler handler;

    private String phoneNumber;
    /**
     * Written by the worker thread after a successful geocode; once it is non-null,
     * showLocationOnMap also draws the marker and fills in the detail texts.
     */
    private LocationHistory locationHistory;

    private TextView queryView;
    private TextView titleText;
    private EditText phoneInput;
    /**
     * Decides whether the result card and toolbar title are shown; it comes from the
     * is_show_detail argument or is set to true by a valid query.
     */
    private boolean showDetail;

    private TextView phoneText;
    private TextView addressText;
    private TextView areaText;
    private TextView simTypeText;
    private View container;

    private BaiduMap baiduMap;
    /**
     * Point the map centres on; if it is null or either component is zero, showLocationOnMap falls
     * back to the cached coordinates.
     */
    private LatLng latLng;

    /**
     * Local lookup result for the current number, from which showLocationOnMap takes the province,
     * city, area and type texts.
     */
    private NumberAddressBean addressBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and arguments must be bound before updateDetailVisibility and refreshContent run,
        // because both read fields that initViews sets.
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        initViews(view);
        updateDetailVisibility();
        refreshContent();
        return view;
    }

    private void updateDetailVisibility() {
        this.container.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        this.titleText.setText(showDetail ? "手机号码归属位置" : "");
    }

    public void initViews(View view) {
        // The handler is created here during onCreateView, so its messages are handled on the main
        // thread's looper.
        this.handler = new FragmentHandler(this);
        this.titleText = view.findViewById(R.id.toolbar_title);
        this.container = view.findViewById(R.id.cvContainer);
        this.phoneText = view.findViewById(R.id.tvPhone);
        this.addressText = view.findViewById(R.id.tvAddressText);
        this.areaText = view.findViewById(R.id.tvAreaText);
        this.simTypeText = view.findViewById(R.id.tvSIMTypeText);
        this.phoneInput = view.findViewById(R.id.etPhone);
        this.queryView = view.findViewById(R.id.tvQuery);
        this.queryView.setOnClickListener(this);
        // Without arguments, phoneNumber stays null and showDetail stays false, so refreshContent
        // does nothing and the card stays hidden until the user runs a query.
        if (getArguments() != null) {
            this.phoneNumber = getArguments().getString("extra_bean");
            this.showDetail = getArguments().getBoolean("is_show_detail");
        }
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);// 不开启定位图层
        baiduMap.setIndoorEnable(false);// 关闭底图中的小图片室内图标模式。
        // These registrations let onMapLoaded hide the zoom controls once the map has drawn.
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
    }

    public void refreshContent() {
        if (this.phoneNumber != null) {
            updateDetailVisibility();
            lookupLocalAddress();
        }
    }

    /**
     * Only stores the new state; callers must then call refreshContent to update the display and
     * start the lookup.
     */
    public void setQuery(boolean show, String phoneNumber) {
        this.showDetail = show;
        this.phoneNumber = phoneNumber;
    }

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvQuery:
                String phone = this.phoneInput.getText().toString();
                // If the input is invalid, the current query and display stay unchanged.
                if (AppUtils.isValidPhone(context, phone)) {
                    setQuery(true, phone);
                    refreshContent();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void lookupLocalAddress() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            Toast.makeText(this.context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Message 3 shows the loading indicator; queryRemoteAddress sends it again before it
        // starts its thread.
        this.handler.sendEmptyMessage(3);
        // The local lookup runs synchronously on the calling thread, and the city it returns
        // becomes the address that is geocoded.
        this.addressBean = NumberAddressQuery.queryNumberAddress(this.phoneNumber,
                this.context.getPackageName());
        queryRemoteAddress(this.addressBean.getCity(), this.phoneNumber);
    }

    private void showLocationDialog() {
        // Shown in response to message 7, it offers the same remote geocode of the number's city;
        // because it is not cancelable, the user must press one of the two buttons.
        new AlertDialog.Builder(this.context).setTitle("提示").setMessage("该号码未使用过本软件，无法精确定位，" + "是否定位到该号码归属地？").setPositiveButton(
                "定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberAddressBean localBean = NumberAddressQuery
                                .queryNumberAddress(phoneNumber, context.getPackageName());
                        queryRemoteAddress(localBean.getCity(),phoneNumber);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Reports back only through handler messages: 3 before the request, 4 once the response is
     * parsed or the request fails, then 6 on success or 8 on failure.
     */
    private void queryRemoteAddress(String city,final String phoneNumber) {

        if (!NetworkUtils.isNetworkConnected(this.context)) {
            Toast.makeText(this.context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null handler means onDestroy has already run, so no request is started.
        if (this.handler != null) {
            this.handler.sendEmptyMessage(3);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (handler != null) {
                            // Builds the geocoder request from the city, the key read from app
                            // metadata under BAIDUKEY, and a fixed, already-encoded city
                            // parameter.
                            final String remoteLocUrl = "http://api.map.baidu.com/geocoder?address=" + city + "&output=json&key="
                                    + AppUtils.getMetaData("BAIDUKEY") + "&city=%E5%8C%97%E4%BA%AC%E5%B8%82";
                            String result = HttpUtils.get(remoteLocUrl);
                            PhoneAddressBean remoteBean = new Gson().fromJson(result,
                                    PhoneAddressBean.class);
                            // Loading is hidden as soon as the response is parsed, whether or not
                            // it succeeded. A non-OK status then shows the not-found toast.
                            handler.sendEmptyMessage(4);
                            // Success needs a parsed body, a result object and a status equal to
                            // OK in any letter case; anything else is reported with message 8.
                            if (remoteBean != null && remoteBean.getResult() != null
                                    && "OK".equalsIgnoreCase(remoteBean.getStatus())) {
                                remoteBean.getResult().setPhoneNumber(phoneNumber);
                                PhoneAddressBean.ResultBean.LocationBean locationBean = remoteBean.getResult()
                                        .getLocation();
                                // Both fields are assigned here on the worker thread and are read
                                // only inside showLocationOnMap, which runs on the main thread
                                // after message 6 is handled.
                                locationHistory = new LocationHistory().setLatituide(locationBean.getLat())
                                        .setLogituide(locationBean.getLng())
                                        .setUserName(phoneNumber).setAddress(city);
                                latLng = new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide());
                                // The city is passed as msg.obj, although case 6 in the handler
                                // does not read it.
                                handler.sendMessage(handler.obtainMessage(6, city));
                            } else {
                                handler.sendEmptyMessage(8);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, such as a network or JSON error, hides the loading
                        // indicator and shows the not-found toast.
                        if (handler != null) {
                            handler.sendEmptyMessage(4);
                            handler.sendEmptyMessage(8);
                        }
                    }
                }
            }).start();
        }
    }

    private void onLocationReady() {
        // 历史记录显示位置
        showLocationOnMap();
    }

    private void showLocationOnMap() {
        // Does nothing once onDestroy has set the handler to null.
        if (this.handler != null) {
            LocationCache cache = new LocationCache(context);
            // Example: if the geocode returned 0 for either coordinate, or left latLng null, the
            // map centres on the cached latitude and longitude, which are LocationCache's
            // constants when nothing has been saved.
            if (this.latLng == null || this.latLng.latitude == 0
                    || this.latLng.longitude == 0) {
                this.latLng = new LatLng(cache.getLatitude(), cache.getLongitude());
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            // Animates the camera to the target at zoom level 18 instead of jumping there.
            builder.target(this.latLng).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // The marker and detail texts are drawn only after a successful remote geocode has set
            // locationHistory.
            if (this.locationHistory != null) {
                String phoneNumber = this.locationHistory.getUserName();
                Timestamp timestamp = this.locationHistory.getLocationTime();
                if (timestamp != null && timestamp.getTime() != 0) {
                    DateUtils.formatTimestamp(timestamp.getTime(), "MM-dd HH:mm");
                }
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
                //在地图上添加Marker，并显示
                MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
                // Clearing first keeps a single marker on the map across repeated queries.
                baiduMap.clear();
                baiduMap.addOverlay(option);

                this.phoneText.setText(phoneNumber);
                // The texts come from the local lookup in addressBean, while the marker position
                // comes from the remote geocode.
                this.addressText.setText(addressBean.getProvince() + " " + addressBean.getCity());
                this.areaText.setText(addressBean.getArea());
                this.simTypeText.setText("中国" + addressBean.getType());
            }
        }
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Showing or hiding a fragment in a transaction does not call onPause or onResume, so
            // the map is paused and resumed here as well.
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    private void hideMapZoomControls() {
        // Relies on the zoom control being the map view's second child; a view of any other type
        // at that position is left visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        hideMapZoomControls();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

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
    public void onDescriptionLoadEnd(String s) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String s) {

    }

    public void onLoadPanoramaError(String s) {
        // The toast is posted to the UI thread through the activity instead of being shown
        // directly from the callback.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void onCustomMarkerClick(String s) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    public void onResume() {
        // The map is resumed before the fragment's own onResume runs and paused before the
        // fragment's own onPause.
        mapView.onResume();
        super.onResume();
    }

    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onDestroy() {
        super.onDestroy();
        // Map resources are released after the fragment's onDestroy has run.
        mapView.onDestroy();
        if (this.handler != null) {
            // Removing queued messages and then setting the handler to null discards pending
            // results, and a worker that has not yet reached its null check will post nothing
            // more.
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * once the fragment is collected, messages are ignored.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<AddressFragment> fragmentRef;

        private FragmentHandler(AddressFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Codes: 3 shows loading, 4 hides it, 6 draws the located result, 7 opens the
                // dialog that offers to locate the number's registered area, and 8 shows the
                // not-found toast; other codes are ignored.
                switch (msg.what) {
                    case 3:
                        fragment.showLoading();
                        break;
                    case 4:
                        fragment.hideLoading();
                        break;
                    case 6:
                        fragment.onLocationReady();
                        break;
                    case 7:
                        fragment.showLocationDialog();
                        break;
                    case 8:
                        ToastUtils.showToast(fragment.context, "无法找到该号码归属地！");
                        break;
                }
            }
        }
    }
}
