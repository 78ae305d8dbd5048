/*
 * Shows the device's position on a Baidu map and keeps the last known position in LocationCache.
 * onCreateView binds views, then initLocation sets up a LocationClient polling every 10 seconds
 * with this fragment as listener; each fix goes through updateLocation, which recenters the map,
 * updates the location layer and saves coordinates and address. A fix with zero coordinates falls
 * back to the cached position. The map view's lifecycle calls are forwarded from the fragment's,
 * and onDestroyView stops the client and nulls mapView so later callbacks are dropped.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.eventbus.SafeSwitchEvent;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.fragment.BaseFragment;
import com.elnorex.phonelocation.util.PermissionRequestUtils;
import com.elnorex.phonelocation.util.ShareUtils;

import de.greenrobot.event.EventBus;

public class SafeFragment extends BaseFragment implements View.OnClickListener, BDLocationListener {

    /**
     * Last good coordinates and address; read as the fallback when a fix has no usable
     * coordinates.
     */
    private LocationCache locationStore;

    private BaiduMap baiduMap;

    /**
     * Position last shown on the map; null until the first fix, which the recenter button checks
     * for.
     */
    private LatLng currentLatLng;

  private TextureMapView mapView = null;
    private LocationClient locationClient;

    private LocationClientOption locationOption;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_safe, container, false);
        bindViews(rootView);
        initLocation();
        return rootView;
    }

    private void initLocation() {

        // initMapControls and getMap use mapView, so bindViews must run before this method.
        locationStore = new LocationCache(context);

        initMapControls();

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // The application context keeps the long-lived client from holding on to the fragment's
        // activity.
        locationClient = new LocationClient(context.getApplicationContext());
        //声明LocationClient类实例并配置定位参数
        locationOption = new LocationClientOption();
        //设置定位模式
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型
        locationOption.setCoorType("");
        //打开GPS
        locationOption.setOpenGps(true);
        //设置定位间隔       10s
        locationOption.setScanSpan(10000);
        //设置是否返回海拔高度信息
        locationOption.setIsNeedAltitude(true);
        //设置是否需要地址信息，默认不需要
        locationOption.setIsNeedAddress(true);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        locationOption.setLocationNotify(true);
        //设置是否需要设备方向结果
        locationOption.setNeedDeviceDirect(true);

        // Options must be applied before start is called at the end of this method.
        locationClient.setLocOption(locationOption);
        //注册监听函数
        locationClient.registerLocationListener(this);

        // Normal mode with direction shown, a custom marker icon, and the same color passed for
        // the accuracy circle's fill and stroke.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.mipmap.ic_location), 0x3227DCCF, 0x3227DCCF);
        baiduMap.setMyLocationConfiguration(config);

        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // mapView is null after onDestroyView, so a fix delivered after teardown is ignored.
        if (bdLocation == null || mapView == null) {
            return;
        }
        updateLocation(bdLocation);
    }

    private void updateLocation(BDLocation bdLocation) {
        currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // A fix with 0 or Double.MIN_VALUE in either coordinate is treated as unusable and the
        // cached position is used; if the cache also holds 0, nothing changes. E.g. latitude 0.0
        // with cache 30.5, 114.3 recenters on 30.5, 114.3.
        if (currentLatLng == null || currentLatLng.latitude == 0.0 || currentLatLng.longitude == 0.0
                || currentLatLng.latitude == Double.MIN_VALUE || currentLatLng.longitude == Double.MIN_VALUE) {
            if (locationStore.getLatitude() == 0.0 || locationStore.getLongitude() == 0.0) {
                return;
            }
            currentLatLng = new LatLng(locationStore.getLatitude(), locationStore.getLongitude());
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentLatLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // Written back even when taken from the cache, keeping the store equal to what is
        // displayed.
        locationStore.setLatitude(currentLatLng.latitude);
        locationStore.setLongitude(currentLatLng.longitude);

        // Only a nonempty address is stored, so a fix without one keeps the previous address.
        if (bdLocation.getAddrStr() != null && !bdLocation.getAddrStr().equals("")) {
            locationStore.setAddress(bdLocation.getAddrStr());
        }

        // The radius comes from the fix but the coordinates from currentLatLng, so a fallback
        // shows the cached point with the new fix's accuracy.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .latitude(currentLatLng.latitude)
                .longitude(currentLatLng.longitude).build();
        baiduMap.setMyLocationData(locData);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menuShareLocation:
                // The event goes to whatever subscriber listens for it; this fragment does nothing
                // more with the tap.
                EventBus.getDefault().post(new SafeSwitchEvent(1));
                break;
            case R.id.btnCallPolice:
                // The call is placed only once CALL_PHONE is granted; a denial does nothing.
                PermissionRequestUtils.requestPermissions(getActivity(), new PermissionRequestUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ShareUtils.callPhone(context, "");
                    }

                    @Override
                    public void onDenied() {
                    }
                }, "", Manifest.permission.CALL_PHONE);
                break;
            case R.id.againLocation:
                // Both checks cover taps before the first fix or after teardown.
                if (currentLatLng != null && baiduMap != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(currentLatLng).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                break;
        }
    }

    protected void bindViews(View rootView) {
        mapView = rootView.findViewById(R.id.bmapView);

        rootView.findViewById(R.id.menuShareLocation).setOnClickListener(this);
        rootView.findViewById(R.id.btnCallPolice).setOnClickListener(this);
        rootView.findViewById(R.id.againLocation).setOnClickListener(this);
    }


    private void initMapControls() {
        // 去掉放大缩小的图标
        View child = mapView.getChildAt(1);
        // The type check leaves index 1 alone if it holds some other kind of view.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onResume() {
        // The map view needs the fragment's resume and pause forwarded to it.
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
        // Updates stop first, then the layer is turned off, then the map is destroyed; nulling
        // mapView makes onReceiveLocation drop any late fix.
        locationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }
}
