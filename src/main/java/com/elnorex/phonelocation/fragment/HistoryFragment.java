/*
 * Shows a phone's location track for one of three days on a Baidu map. onCreateView loads three
 * built-in routes, reads the arguments written by newInstance, centres the map and queries today's
 * track. With query type 0 a request goes out through LocationHistoryApi and the points come back
 * as an EventBus event to historyEvent; any other type draws the built-in route for the chosen
 * day. Tapping a day label recolours the labels and queries again, and drawRoute clears the map,
 * draws the line with start and end markers and picks a zoom from the endpoints' distance. The map
 * view is paused, resumed and destroyed along with the fragment.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.LocationHistoryApi;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.DateUtils;
import com.elnorex.phonelocation.util.NetworkUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹历史记录页面
 */

public class HistoryFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    private BaiduMap baiduMap;//百度地图对象


    /**
     * Point to centre on first; moveToTarget replaces it with the cached location when it is
     * missing or zero.
     */
    private LatLng targetLatLng;//目标位置
    private String phoneNumber;//描述的电话号码
    /**
     * 0 means the track is requested from the server; any other value uses the built-in routes.
     */
    private int queryType;//查询类型

    private TextureMapView mapView = null;
    private TextView dayOneView;//日期1
    private TextView dayTwoView;
    private TextView dayThreeView;
    /**
     * Always 0, -1 or -2, matching the three labels; it starts at 0, so today counts as selected.
     */
    private int dayOffset;//选中的是第几天
    /**
     * Label of the chosen day, used in the toast drawRoute shows when a day has no points; it
     * starts equal to the first label's text.
     */
    private String selectedDay = "今天";

    /**
     * 创建实例
     *
     * @param phoneNumber 扫描到的目标用户名
     * @param latLng      扫描到的目标位置
     * @param queryType   查询类型
     */
    public static HistoryFragment newInstance(String phoneNumber, LatLng latLng, int queryType) {
        // The argument keys must match those read back in initViews; the location is stored as a
        // Parcelable.
        HistoryFragment fragment = new HistoryFragment();

        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putParcelable("latLng", latLng);
        args.putInt("type", queryType);

        fragment.setArguments(args);

        return fragment;


    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_history, container, false);
        // Routes must be filled before initViews, because its first queryHistory call draws
        // routes.get(0) when queryType is not 0.
        initRouteData();
        initViews(root);
        return root;
    }

    /**
     * Built-in tracks indexed by the absolute day offset: index 0 for today, 1 for yesterday, 2
     * for two days ago.
     */
    private List<List<LatLng>> routes = new ArrayList<>();

    /**
     * Adds three fixed five-point routes in that index order.
     */
    private void initRouteData() {

        List<LatLng> locationList = new ArrayList<>();
        locationList.add(new LatLng(39.916879, 116.487290));
        locationList.add(new LatLng(39.916844, 116.484550));
        locationList.add(new LatLng(39.919466, 116.484523));
        locationList.add(new LatLng(39.919279, 116.478424));
        locationList.add(new LatLng(39.916484, 116.478402));
        routes.add(locationList);
        List<LatLng> locationList2 = new ArrayList<>();
        locationList2.add(new LatLng(39.911884, 116.480737));
        locationList2.add(new LatLng(39.913828, 116.480782));
        locationList2.add(new LatLng(39.913828, 116.480782));
        locationList2.add(new LatLng(39.912043, 116.484402));
        locationList2.add(new LatLng(39.911995, 116.486387));
        routes.add(locationList2);
        List<LatLng> locationList3 = new ArrayList<>();
        locationList3.add(new LatLng(39.916298, 116.478375));
        locationList3.add(new LatLng(39.917481, 116.478393));
        locationList3.add(new LatLng(39.917467, 116.482282));
        locationList3.add(new LatLng(39.916035, 116.482192));
        locationList3.add(new LatLng(39.916035, 116.482192));
        routes.add(locationList3);


    }


    /**
     * 初始化
     */
    public void initViews(View root) {
        //订阅轨迹历史记录
        EventBus.getDefault().register(this);

        // Without arguments the fields keep their defaults: a null phone and target, and queryType
        // 0.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            targetLatLng = getArguments().getParcelable("latLng");
            queryType = getArguments().getInt("type", 0);
        }
        //获取地图控件引用
        mapView = root.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        //不开启定位图层
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        //隐藏缩放
        baiduMap.setOnMapLoadedCallback(this);
        //地图状态改变回调
        baiduMap.setOnMapStatusChangeListener(this);
        dayOneView = root.findViewById(R.id.tvDay1);
        dayTwoView = root.findViewById(R.id.tvDay2);
        dayThreeView = root.findViewById(R.id.tvDay3);
        dayOneView.setOnClickListener(this);
        dayTwoView.setOnClickListener(this);
        dayThreeView.setOnClickListener(this);


        // The first two labels are fixed text; the third is the date two days back, formatted by
        // DateUtils.
        dayOneView.setText("今天");
        dayTwoView.setText("昨天");
        dayThreeView.setText(DateUtils.formatMonthDayOffset(-2));
        //移动到指定位置
        moveToTarget();
        //查询用户请求
        queryHistory(DateUtils.formatDefaultDateOffset(0));
    }

    //向后台请求轨迹
    private void queryHistory(String day) {
        // Without a network only a toast is shown, even for the built-in routes, and the map keeps
        // what it already draws.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            if (queryType == 0) {
                // Loading stays visible until historyEvent receives the server's reply.
                showLoading();
                LocationHistoryApi.queryHistory(new QueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber));
            } else {
                // Offset -2 becomes index 2, so each day picks its own built-in route; the day
                // string is not used on this path.
                drawRoute(routes.get(Math.abs(dayOffset)));
            }

        }


    }

    //移动到目标点
    private void moveToTarget() {
        LocationCache locationCache = new LocationCache(getActivity());

        // An exact 0 in either coordinate counts as missing, so the last cached position is used
        // instead.
        if (targetLatLng == null || targetLatLng.latitude == 0 || targetLatLng.longitude == 0) {
            targetLatLng = new LatLng(locationCache.getLatitude(), locationCache.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 gives a close view until a drawn route resets the centre and zoom.
        builder.target(targetLatLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


    }


    /**
     * 订阅从后台返回的历史记录事件
     *
     * @param list
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> list) {
        // Loading is hidden on any reply, but a null list draws nothing and leaves the map as it
        // was.
        hideLoading();
        if (list != null) {
            showHistory(list);
        }

    }

    //在地图上画轨迹
    private void showHistory(List<LocationHistory> list) {


        if (list != null) {
            List<LatLng> pointList = new ArrayList<>();
            for (LocationHistory history : list) {
                // Points keep the list's order, so the first and last history entries become the
                // start and end markers.
                pointList.add(new LatLng(history.getLatituide(), history.getLogituide()));
            }
            drawRoute(pointList);
        }


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tvDay1:
                // The label is stored before selectDay so that an empty-route toast names the
                // tapped day.
                selectedDay = dayOneView.getText().toString();
                selectDay(0);
                break;
            case R.id.tvDay2:
                selectedDay = dayTwoView.getText().toString();
                selectDay(-1);
                break;
            case R.id.tvDay3:
                selectedDay = dayThreeView.getText().toString();
                selectDay(-2);
                break;

        }
    }

    private void selectDay(int offset) {
        // Tapping the day that is already selected does nothing; at start that is the first label.
        if (dayOffset != offset) {
            this.dayOffset = offset;
            updateDayColors(offset);
            queryHistory(DateUtils.formatDefaultDateOffset(dayOffset));
        }

    }

    //点击日期改变
    private void updateDayColors(int selected) {
        // All labels are reset to white first, so only the chosen one keeps the theme colour.
        dayOneView.setTextColor(getResources().getColor(R.color.white));
        dayTwoView.setTextColor(getResources().getColor(R.color.white));
        dayThreeView.setTextColor(getResources().getColor(R.color.white));
        if (selected == 0) {
            dayOneView.setTextColor(getResources().getColor(R.color.colorTheme));
        } else if (selected == -1) {
            dayTwoView.setTextColor(getResources().getColor(R.color.colorTheme));
        } else if (selected == -2) {
            dayThreeView.setTextColor(getResources().getColor(R.color.colorTheme));
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在fragment执行onSaveInstanceState时执行mapView.onSaveInstanceState
        mapView.onSaveInstanceState(outState);
    }

    //隐藏缩放控件
    private void hideZoomControls() {
        // The child at index 1 is hidden only if it is an ImageView or ZoomControls; any other
        // view is left alone.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // Hiding is done here, after the map has loaded, through the callback registered in
        // initViews.
        hideZoomControls();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏页面时暂停地图，显示时恢复
        if (hidden) {
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    /**
     * The status callbacks are required by the listener interface and take no action.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        //手势操作地图，设置地图状态等操作导致地图状态开始改变。
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, final int i) {
        //设置地图状态，拖动地图触发地图状态开始改变时回调。
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        //地图状态变化中，拖动地图地图状态变化时回调。
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //地图状态改变结束，地图状态改变停止时回调
    }

    @Override
    public void onResume() {
        //在fragment执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
        super.onResume();

    }

    @Override
    public void onPause() {
        //在fragment执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
        super.onPause();
    }


    private void drawRoute(final List<LatLng> pointList) {
        // Clearing first removes any earlier route and markers, so an empty day leaves a blank
        // map.
        baiduMap.clear();
        if (pointList == null || pointList.size() == 0) {
            Toast.makeText(context, "没有找到" + selectedDay + "历史轨迹记录", Toast.LENGTH_LONG).show();

            return;
        }

        // A failure here is only printed; the markers and the camera move still follow.
        try {
            // 初始化polylineOptions
            PolylineOptions polylineOptions = new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.colorThemeDark))
                    .points(pointList);

            Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOptions);
            //设置z轴index，设置overlay的显示层次。值较大的在顶部。默认值为0。
            polyline.setZIndex(3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // 构建MarkerOption，用于在地图上添加Marker
        LatLng point = pointList.get(0);
        // The first point gets the start icon and the last gets the end icon; a one-point list
        // puts both on the same spot.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_start);
        MarkerOptions option = new MarkerOptions();
        option.position(point)
                .icon(bitmap)
                .zIndex(8).draggable(true);//设置marker支持拖拽，默认为false
        LatLng point2 = pointList.get(pointList.size() - 1);
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_end);
        MarkerOptions option2 = new MarkerOptions();
        option2.position(point2)
                .icon(bitmap2)
                .zIndex(8).draggable(true);//设置marker支持拖拽，默认为false
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        baiduMap.addOverlay(option2);
        //取中间位置
        double midLat = (point.latitude + point2.latitude) / 2;
        double midLon = (point.longitude + point2.longitude) / 2;
        // The centre is the average of start and end, not of the whole route; for start (39.0,
        // 116.0) and end (39.2, 116.4) it is (39.1, 116.2).
        LatLng midPoint = new LatLng(midLat, midLon);
        //存档下每层的缩放比例
        int[] scales = new int[]{2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};

        // Straight-line metres from start to end, truncated to an int; the 17 scale entries above
        // are compared with it to give zooms 3 to 20 below.
        int deltaDistance = (int) DistanceUtil.getDistance(point, point2);


        // The loop stops at the first scale below the start-to-end distance. For example, at 3000
        // m entries 0 to 9 (down to 5000) are not below it, scales[10] = 2000 is, so i = 10 and the
        // zoom is 13. At 0 m no entry is below it, so i ends at 17 and the zoom is 20.
        int i = 0;

        for (i = 0; i < scales.length; i++) {


            if (scales[i] < deltaDistance) {
                break;
            }
        }

        // The offset of 3 maps the first entry to zoom 3; a distance over 2000000 m breaks at i =
        // 0.
        float zoomRate = i + 3;
        //移动地图到指定中心
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(midPoint, zoomRate);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in initViews, which runs on each
        // onCreateView.
        super.onDestroyView();
        //取消订阅
        EventBus.getDefault().unregister(this);
        //在fragment执行onDestroyView时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }
}
