/*
 * Shows the user's current position on a Baidu map above a bottom sheet that holds a five-column
 * grid of followed users, and drives the flow for adding new ones. Location fixes from
 * LocationClient go through onReceiveLocation into updateMapLocation, which uploads the point and
 * recentres the map. The grid is paged: each request path sets pageIndex and currentMode before
 * requestFriendList, and the AttentionPagedList subscriber reads both fields to decide whether to
 * replace rows or append them. Adding a friend passes through an optional tip dialog, a payment
 * check and AddAttentionDialog, whose send callback shares a QR code of the download link.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ExperienceActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.activity.api.LocationApi;
import com.elnorex.phonelocation.adapter.FriendHeaderAdapter;
import com.elnorex.phonelocation.bean.SimulationExperienceDataUtil;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.dialog.AddAttentionDialog;
import com.elnorex.phonelocation.dialog.AddFriendTipDialog;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AttentionPagedList;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.PermissionRequestUtils;
import com.elnorex.phonelocation.util.QrCodeUtils;
import com.elnorex.phonelocation.util.ShareUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment implements BDLocationListener, OnLoadMoreListener,
        OnRefreshListener, FriendHeaderAdapter.OnHeaderListener, AddAttentionDialog.AddAttentionCallback {
    private TextureMapView mapView = null;
    private BaiduMap baiduMap;
    private SmartRefreshLayout refreshLayout;// 下拉刷新
    private RecyclerView recyclerView;
    private FriendHeaderAdapter headerAdapter;
    /**
     * Last position placed on the map. Each accepted fix replaces it, and the cached position
     * takes its place when a fix has zero or Double.MIN_VALUE coordinates.
     */
    private LatLng latLng;
    private BottomSheetBehavior bottomSheet;
    private LinearLayout contentLayout;
    private LocationClient locationClient;
    private LocationClientOption locationOption;
    /**
     * Zero-based page to request next. onLoadMore raises it before the request, and
     * attentionEventBus lowers it again when a load-more page comes back with no content.
     */
    private int pageIndex = 0;
    /**
     * currentMode records which kind of request is in flight, so attentionEventBus can choose
     * between replacing the list (REFRESH_MODE) and appending to it (LOAD_MORE_MODE).
     */
    private int REFRESH_MODE = 0, LOAD_MORE_MODE = 1, currentMode = REFRESH_MODE;
    private LocationCache locationCache;
    private AddAttentionDialog friendDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the @Subscribe methods receive
        // events only while the view exists.
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_attention,
                container, false);
        // initViews must run first: it assigns refreshLayout, recyclerView, mapView and baiduMap,
        // which initRecyclerView and initLocation use straight away.
        initViews(rootView);
        initRecyclerView();// 加载好友界面
        initLocation();
        refresh();// 数据刷新
        return rootView;
    }

    private void requestFriendList() {
        // The dialog shown here stays up until attentionEventBus calls hideLoading when a page
        // arrives.
        showLoading();
        FriendRequestApi.getAttentionFriendList(new FriendListDto().setPageIndex(pageIndex));

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentMode = LOAD_MORE_MODE;
        // The page number is raised before the request is sent. If that page comes back without
        // content, attentionEventBus steps it back, so the next pull asks for the same page again.
        pageIndex++;
        requestFriendList();
    }

    private View experienceRoot;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadFromFirstPage();
    }

    /**
     * Shared by pull-to-refresh, refresh(), the friend-request events and payment success. It
     * resets to page 0 in refresh mode, so the reply replaces the whole list.
     */
    private void reloadFromFirstPage() {
        currentMode = REFRESH_MODE;
        pageIndex = 0;
        requestFriendList();
    }

    private void refresh() {
        reloadFromFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent event) {
        reloadFromFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void attentionEventBus(AttentionPagedList<UserVO> attentionData) {
        hideLoading();
        // Load-more stays enabled only while pages remain. With 3 total pages, page 1 gives 1 < 2
        // (enabled) and page 2 gives 2 < 2 (disabled). A total of 0 or 1 always disables it.
        refreshLayout.setEnableLoadMore(pageIndex < attentionData.getTotalPages() -1);
        if (currentMode == REFRESH_MODE) {
            List<UserVO> data;
            if (attentionData.getContent() != null) {
                data = attentionData.getContent();
            }else {
                data = new ArrayList<>();
            }
            // An empty UserVO is put at index 0 of every refreshed list, ahead of the page's
            // users, so the adapter's first position holds a blank entry and appended pages go
            // after it. When content is non-null, this inserts into the list taken from the event
            // itself.
            data.add(0, new UserVO());
            headerAdapter.setFriends(data);
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            if (attentionData.getContent() == null) {
                // An empty load-more reply undoes the increment from onLoadMore, so pageIndex
                // again names the last page actually shown.
                pageIndex--;
            }else {
                // Only the new rows are announced. With 11 items shown (the blank entry plus 10
                // users) and 10 appended, positionEnd is 21, so 10 rows are inserted from position
                // 11.
                int positionStart = headerAdapter.getFriends().size();
                headerAdapter.getFriends().addAll(attentionData.getContent());
                int positionEnd = headerAdapter.getFriends().size();
                headerAdapter.notifyItemRangeInserted(positionStart, positionEnd - positionStart);
            }
        }
    }

    @Override
    public void onHeaderClick() {
        showAddFriendTip();
    }

    private void showAddFriendTip() {
        // A login config flag decides whether the tip dialog comes first. When the flag is off, or
        // when the dialog's listener fires, the flow goes on in checkPayAndAddFriend.
        if (CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false)) {
            new AddFriendTipDialog(context)
                    .setListener(() -> checkPayAndAddFriend())
                    .show();
        }else {
            checkPayAndAddFriend();
        }
    }

    private void checkPayAndAddFriend() {
        // Unpaid users go to PayActivity with request code 2005, which onActivityResult matches to
        // restart the flow after a successful payment. Paid users get a new AddAttentionDialog,
        // which this fragment listens to and which requestFriend later updates.
        if (!AppUtils.isPaid()) {
            Intent toPayIntent = new Intent(context, PayActivity.class);
            startActivityForResult(toPayIntent, 2005);
        }else {
            friendDialog = new AddAttentionDialog(context);
            friendDialog.setListener(this).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent payResultEvent) {
        // A successful payment event reloads the list from the first page; a null or failed event
        // is ignored.
        if (payResultEvent != null && payResultEvent.isSucces()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse apiResponse) {
        // This preference is written under the logged-in user name before the response code is
        // checked, so it is set on failures as well as on successes.
        SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
        // Code 101 only shows the not-installed notice and keeps the dialog open. Any other code
        // hides that notice, toasts the server message on failure (empty text on success) and
        // closes the dialog only on success.
        if (apiResponse.getCode() == 101) {// 对方未安装app
            friendDialog.setNotInstallVisible(true);
        }else {
            friendDialog.setNotInstallVisible(false);
            Toast.makeText(context, apiResponse.success() ? "" : apiResponse.getMessage(), Toast.LENGTH_LONG).show();
            if (apiResponse.success()) {
                friendDialog.dismiss();
            }
        }

    }

    @Override
    public void onSend() {

        // A null or blank configured download URL falls back to AppUtils.getDefaultDownloadUrl().
        String downloadUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
        if (downloadUrl == null || downloadUrl.trim().equals("")) {
            downloadUrl = AppUtils.getDefaultDownloadUrl();
        }
        showLoading();
        String url = downloadUrl;
        // The activity is captured on the main thread before the worker starts, so the worker
        // posts back through a fixed reference instead of calling getActivity from a background
        // thread.
        FragmentActivity activity = getActivity();
        new Thread(() -> {
            // The 400 by 400 QR bitmap is built on the worker thread. Sharing and hideLoading run
            // back on the UI thread, and a null bitmap falls back to sharing the URL as text.
            Bitmap qrCode = QrCodeUtils.createQrCode(url, 400, 400, "UTF-8",
                    "", "1", Color.BLACK, Color.WHITE);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (qrCode != null) {
                        ShareUtils.shareImage(context,"", qrCode);
                    } else {
                        ShareUtils.shareText(context, "", url);
                    }
                    hideLoading();
                }
            });

        }).start();
    }

    private void initRecyclerView() {
        headerAdapter = new FriendHeaderAdapter(getActivity(), this);
        recyclerView.setAdapter(headerAdapter);
        recyclerView.setHasFixedSize(true);
        // Five columns per row. The refresh and load-more callbacks go to this fragment, which
        // holds the paging state.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes, and fixes that arrive when there is no map view, are dropped.
        if (location == null || mapView == null) {
            return;
        }
        updateMapLocation(location);
    }

    private void updateMapLocation(BDLocation location) {
        latLng = new LatLng(location.getLatitude(),
                location.getLongitude());

        // Zero or Double.MIN_VALUE coordinates are treated as an invalid fix and replaced by the
        // cached position. If the cache also has a zero coordinate, the method returns without
        // uploading or moving the map. The address string still comes from the current fix.
        if (latLng == null || latLng.latitude == 0 ||
                latLng.longitude == 0 || latLng.latitude == Double.MIN_VALUE
                || latLng.longitude == Double.MIN_VALUE) {
            if (locationCache.getLatitude() == 0 || locationCache.getLongitude() == 0) {
                return;
            }
            latLng = new LatLng(locationCache.getLatitude(), locationCache.getLongitude());
        }
        // Each accepted position is reported through LocationApi before the map is updated.
        LocationApi.addLocation(new AddLocationDto(latLng.latitude, latLng.longitude, location.getAddrStr()));

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18f);// 地图缩放
        baiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));// 设置中心位置
        // 设置自定义图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_location);
        MarkerOptions option = new MarkerOptions().position(latLng)
                .icon(bitmap);

        // Clearing removes every overlay on the map, so only the newest marker remains after each
        // fix.
        baiduMap.clear();
        baiduMap.addOverlay(option);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the map. Showing resumes it and reloads the list from the first page, so
        // the list is fetched again each time the fragment becomes visible.
        if (hidden) {
            mapView.onPause();
        }else {
            mapView.onResume();
            refresh();
        }
    }

    public void initLocation() {
        // The client is built from the application context rather than from the activity.
        locationClient = new LocationClient(context.getApplicationContext());
        // 隐藏缩放控件
        hideZoomControls();
        locationOption = new LocationClientOption();
        // 设置定位模式,精度、省电、纯设备
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回的地址坐标类型
        locationOption.setCoorType("");
        // 设置是否打开GPS
        locationOption.setOpenGps(true);
        // 设置发起请求时间间隔
        locationOption.setScanSpan(10 * 1000);
        // 设置获取海拔高度
        locationOption.setIsNeedAltitude(true);
        // Address and location-change notification are also requested, and the scan span above
        // sets the request interval to 10 * 1000 ms.
        locationOption.setIsNeedAddress(true);
        locationOption.setLocationNotify(true);
        locationClient.setLocOption(locationOption);
        // This fragment is the listener, so each fix lands in onReceiveLocation. The client keeps
        // running until onDestroyView stops it.
        locationClient.registerLocationListener(this);
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null,
                0xAAFFFF88, 0xAA00FF00);
        baiduMap.setMyLocationConfiguration(configuration);
        // requestLocationPermission can later ask this running client for another fix once access
        // is granted.
        locationClient.start();
    }

    public void initViews(View rootView) {
        locationCache = new LocationCache(context);
        experienceRoot = rootView.findViewById(R.id.llExperienceRoot);
        // Both clicks go to this fragment's onClick override. The cancel view collapses the bottom
        // sheet.
        rootView.findViewById(R.id.llExperience).setOnClickListener(this);
        rootView.findViewById(R.id.llAddFriend).setOnClickListener(this);
        contentLayout = rootView.findViewById(R.id.ll_content);
        bottomSheet = BottomSheetBehavior.from(contentLayout);
        rootView.findViewById(R.id.cancel_View)
                .setOnClickListener(v -> setSheetExpanded(false));
        refreshLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = rootView.findViewById(R.id.recycler);
        mapView = rootView.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // 开启定位显示
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setIndoorEnable(false);
    }

    @Override
    public void onClick(View v) {
        // llAddFriend takes the same path as the grid header. llExperience opens
        // ExperienceActivity with one record from SimulationExperienceDataUtil.
        switch (v.getId()) {
            case R.id.llAddFriend:
                onHeaderClick();
                break;
            case R.id.llExperience:
                ExperienceActivity.launch(context, "", "北京市东城区前门东大街3号", SimulationExperienceDataUtil.getOneData());
                break;
        }
    }

    /**
     * 申请定位权限（MainActivity 在未授权时调用），授权后重新定位
     */
    public void requestLocationPermission() {
        PermissionRequestUtils.requestPermissions(getActivity(), new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // Only the granted branch acts, asking the running client for an immediate fix;
                // denial leaves the map as it is. locationClient exists only after onCreateView
                // has run.
                locationClient.requestLocation();
            }

            @Override
            public void onDenied() {
            }
        }, "定位权限", Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void setSheetExpanded(boolean expand) {
        // Any argument other than true collapses the sheet; the cancel view passes false.
        bottomSheet.setState(
                expand ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void hideZoomControls() {
        // Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls;
        // the built-in zoom buttons are then turned off separately. onResume calls this again.
        View child = mapView.getChildAt(1);
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2005 matches the request code used in checkPayAndAddFriend, and -1 is
        // Activity.RESULT_OK. Any other result, such as a cancelled payment, does nothing.
        if (requestCode == 2005 && resultCode == -1) {
            showAddFriendTip();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // The map's lifecycle calls follow the fragment's: it is resumed here, paused in onPause
        // and destroyed in onDestroyView.
        mapView.onResume();
        hideZoomControls();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register call in onCreateView, and stops location updates before the map is
        // destroyed so that no further fix reaches updateMapLocation.
        EventBus.getDefault().unregister(this);
        locationClient.stop();
        mapView.onDestroy();
    }
}
