/*
 * Shows the device's own position on a Baidu map, fed by a LocationClient with a 10000 ms scan
 * span, and lets the user share that position as a URL. Each fix passes through updateLocation,
 * which falls back to the LocationCache when a coordinate is zero or Double.MIN_VALUE. It then
 * recenters the map, stores the coordinate and address in the cache, and redraws the marker and an
 * info window. Tapping the info window's location text asks for storage permission, then requests
 * a share URL for latLng, and shareUrlListener hands the result to the system share. onCreateView
 * sets up views, location and search in that order, and onDestroyView tears them down.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.support.v4.content.ContextCompat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.eventbus.SafeSwitchEvent;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.fragment.BaseFragment;
import com.elnorex.phonelocation.util.PermissionRequestUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.ShareUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class LocationShareFragment extends BaseFragment implements View.OnClickListener, BDLocationListener {

    /**
     * Set to null in onDestroyView; onReceiveLocation checks for that, so fixes that arrive after
     * teardown are dropped.
     */
    private TextureMapView mapView = null;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private LocationClientOption clientOption; // 定位参数
    /**
     * Persists the last accepted coordinate and address. It is the fallback for an unusable fix,
     * and its address heads the info window text.
     */
    private LocationCache locationStore; //以前获取的地址
    /**
     * Assigned at the start of every updateLocation call, and null before the first fix.
     */
    private LatLng latLng; //地址

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location_share, container, false);
        // initViews must run first because initLocation reads mapView, and the share search must
        // exist before any share tap.
        initViews(rootView);
        initLocation();
        initShareSearch();
        return rootView;
    }

    private void initShareSearch() {
        shareUrlSearch = ShareUrlSearch.newInstance();
        shareUrlSearch.setOnGetShareUrlResultListener(shareUrlListener);
    }

    /**
     * 开始调用位置分享服务
     */
    public void shareLocation() {
        // The request is asynchronous; its result arrives in
        // shareUrlListener.onGetLocationShareUrlResult.
        shareUrlSearch.requestLocationShareUrl(new LocationShareURLOption().location(latLng).name("").snippet(""));
    }

    /**
     * Only the location-share callback acts; POI and route results are ignored.
     */
    OnGetShareUrlResultListener shareUrlListener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult result) {
            // Hides the loading indicator shown by requestPermissionAndShare, whatever the
            // outcome.
            hideLoading();
            String url = result.getUrl();
            // A null URL only shows a retry toast, and nothing is shared.
            if (url == null) {
                ToastUtils.showToastWithDuration(context, "转换分享地址为空，请重试", Toast.LENGTH_SHORT);
            } else {
                ShareUtils.shareText(context, "", ("" + url));
            }
        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult result) {
        }
    };

    private ShareUrlSearch shareUrlSearch;

    /**
     * 初始化地图信息
     */
    private void initLocation() {
        // Created before the listener is registered, because updateLocation reads it on every fix.
        locationStore = new LocationCache(context);
        hideZoomControls();
        // Relies on initViews having already set mapView.
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(context.getApplicationContext());
        clientOption = new LocationClientOption();
        clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        clientOption.setCoorType("");
        clientOption.setOpenGps(true);
        // Asks for a new fix every 10000 ms, each delivered to onReceiveLocation.
        clientOption.setScanSpan(10000);
        clientOption.setIsNeedAltitude(true);
        clientOption.setIsNeedAddress(true);
        clientOption.setLocationNotify(true);
        clientOption.setNeedDeviceDirect(true);
        locationClient.setLocOption(clientOption);
        locationClient.registerLocationListener(this);
        // NORMAL mode with direction enabled, the ic_location marker, and the same color for the
        // accuracy circle's fill and stroke.
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_location),
                0x3227DCCF,
                0x3227DCCF
        );
        baiduMap.setMyLocationConfiguration(configuration);
        // Started last, so the first fix already uses the options and listener set above.
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null && mapView != null) {
            updateLocation(location);
        }
    }

    private void updateLocation(BDLocation location) {
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // A fix whose latitude or longitude is 0 or Double.MIN_VALUE counts as unusable. For
        // example, (0, 116.4) falls back to the cached coordinate, and if the cache also holds a
        // zero there, the method returns without touching the map or the cache.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0
                || latLng.latitude == Double.MIN_VALUE || latLng.longitude == Double.MIN_VALUE) {
            if (locationStore.getLatitude() == 0 || locationStore.getLongitude() == 0) {
                return;
            }
            latLng = new LatLng(locationStore.getLatitude(), locationStore.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Written even when the coordinate came from the cache, in which case the stored values
        // stay the same.
        locationStore.setLatitude(latLng.latitude);
        locationStore.setLongitude(latLng.longitude);
        // Only a non-empty address replaces the cached one, so an earlier address survives fixes
        // that carry none.
        if (location.getAddrStr() != null && !location.getAddrStr().equals("")) {
            locationStore.setAddress(location.getAddrStr());
        }
        // Clears the previous info window and overlays before the new one is drawn.
        baiduMap.clear();
        // Accuracy comes from the fix's radius, while the position comes from latLng, which may be
        // the cached fallback.
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(latLng.latitude).longitude(latLng.longitude).build();
        baiduMap.setMyLocationData(data);
        showInfoWindow(location);
    }

    private void showInfoWindow(BDLocation location) {
        View infoView = LayoutInflater.from(context).inflate(R.layout.infowindow_share_location, null, false);
        LinearLayout contentLayout = infoView.findViewById(R.id.contentLayout);
        // The cast requires contentLayout's parent in the layout to be a FrameLayout; any other
        // parent throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Makes the window as wide as the screen minus 35 dp.
        lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 35);
        contentLayout.setLayoutParams(lp);
        infoView.findViewById(R.id.tvLocation).setOnClickListener(view -> requestPermissionAndShare());
        TextView tvContent = infoView.findViewById(R.id.tvContent);
        String networkType = describeNetworkType(location.getNetworkLocationType());
        String ac = "" + location.getRadius() + "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The colored span starts at the end of the cached address and runs to the end of the
        // text. For example, with a 10-character address and 15 characters in total, it covers
        // characters 10 to 15, the network label and the radius.
        builder.append(locationStore.getAddress()).append(networkType).append(ac);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorTheme)),
                locationStore.getAddress().length(), builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);
        // Anchored at latLng and raised by 180 dp.
        InfoWindow infoWindow = new InfoWindow(infoView, latLng, ScreenUtils.dp2px(context, 180));
        baiduMap.showInfoWindow(infoWindow);
    }

    private String describeNetworkType(String locationType) {
        String str;
        // Null is checked first, so the equals calls below cannot throw.
        if (locationType == null) {
            str = " ";
        } else if (locationType.equals("")) {
            str = "";
        } else if (locationType.equals("ll")) {
            str = "";
        } else {
            str = " ";
        }
        return str;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.menuCallPolice:
                // Only posts the event; handling happens in whichever subscribers are registered.
                EventBus.getDefault().post(new SafeSwitchEvent(0));
                break;
            case R.id.againLocation:
                // Taps before the first fix or before the map exists do nothing.
                if (latLng == null || baiduMap == null) return;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            default:
                break;
        }
    }

    private void requestPermissionAndShare() {
        PermissionRequestUtils.requestPermissions(getActivity(), new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // Only on grant is the share URL requested and the loading indicator shown; the
                // listener hides the indicator when the result arrives.
                shareLocation();
                showLoading();
            }

            @Override
            public void onDenied() {
            }
        }, "写入文件权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void initViews(View rootView) {
        mapView = rootView.findViewById(R.id.bmapView);
        // The fragment is the click listener for both buttons, and onClick dispatches on their
        // ids.
        rootView.findViewById(R.id.menuCallPolice).setOnClickListener(this);
        rootView.findViewById(R.id.againLocation).setOnClickListener(this);
    }

    /**
     * 隐藏地图上面添加的logo和缩放控件
     */
    private void hideZoomControls() {
        //去百度Logo
        View child = mapView.getChildAt(1);
        // Child index 1 is hidden only if it is an ImageView or ZoomControls, so this depends on
        // the map view's child order.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onResume() {
        // Forwards lifecycle to the map view, as the map SDK expects.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Location updates stop first, then the my-location layer, the map and the share search
        // are released. mapView is nulled last so late fixes are ignored.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        shareUrlSearch.destroy();
        mapView = null;
        super.onDestroyView();
    }
}
