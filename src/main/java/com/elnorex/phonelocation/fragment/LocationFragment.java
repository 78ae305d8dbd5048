/*
 * Shows a friend's last reported position on a Baidu map, or a fixed demo position when the type
 * argument is not 0, with arrows to step through the friend list. In friend mode, onCreateView
 * registers with EventBus and requests the friend list. The PagedList reply selects index 0, and
 * showFriend clears the map, shows the name and phone, and asks LocationApi for that user's last
 * location. The LocationHistory reply goes through applyHistory to moveMapToLocation, which
 * centres the map and adds a marker and an info window. LocationHandler posts the progress and
 * hide-loading steps back to the fragment, and onDestroyView unregisters from EventBus and nulls
 * the handler, which later map work checks.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.HistoryAndPanoramaActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.activity.api.LocationApi;
import com.elnorex.phonelocation.bean.eventbus.AddFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.DateUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

/**
 * Of the two map callback interfaces, only onMapLoaded does work: once the map is drawn it hides
 * the zoom controls. The status-change methods are empty.
 */
public class LocationFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    private MapView mapView = null;

    private View friendLayout, seekLayout, handlerLayout;
    private TextView nameView, phoneView;
    private TextView switchView;
    private TextView naviView;//导航
    private ImageView previousView, nextView;
    /**
     * 0 selects friend mode and any other value selects the demo screen. It stays 0 when no
     * arguments were set.
     */
    private int type;
    private BaiduMap baiduMap;
    /**
     * The point used for centring and by the navigation, panorama and history screens. It is null
     * for the current friend until a location with positive coordinates arrives, and each use
     * checks for that.
     */
    private LatLng latLng;
    private String phone, friendName;
    private LocationHandler handler;
    /**
     * When this is non-null, moveMapToLocation draws a marker and an info window, and the info
     * window reads its address.
     */
    private LocationHistory history;

    public PagedList<UserVO> friends = new PagedList<>();
    /**
     * Indexes friends.getContent(). It is reset to 0 for each new list, and only switchFriend
     * moves it, and only to an index inside the list.
     */
    public int currentIndex = 0;
    /**
     * The friend list screen posts its pages as the same event type; only the reply to this
     * fragment's own request is taken.
     */
    private boolean friendsRequested;

    public LocationFragment() {
    }

    /**
     * Stores phone, name and type under the keys that readArguments reads back when the view is
     * created.
     */
    public static LocationFragment newInstance(String phone, String name, int type) {
        LocationFragment fragment = new LocationFragment();
        final Bundle args = new Bundle();
        args.putString("extra_bean", phone);
        args.putString("extra_name", name);
        args.putInt("extra_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        // Registration comes before refreshData so that events answering the friend request sent
        // there reach this fragment. The matching call in onDestroyView ends the subscription.
        EventBus.getDefault().register(this);
        initViews(view);
        initMap(view);
        // Must run before refreshData, which chooses between friend mode and demo mode from type.
        readArguments();
        refreshData();
        return view;
    }

    private void initMap(View view) {
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
    }

    private void readArguments() {
        if (getArguments() != null) {
            type = getArguments().getInt("extra_type");
            phone = getArguments().getString("extra_bean");
            friendName = getArguments().getString("extra_name");
        }
    }

    private void refreshData() {
        if (type == 0) {
            loadFriends();
        } else {
            showDemo();
        }
    }

    /**
     * Demo mode fills in a fixed name, a masked phone number, fixed coordinates and an address,
     * and sets both arrows to their disabled icons. It never touches the network. Because history
     * is set here, the marker and info window appear.
     */
    private void showDemo() {
        friendLayout.setVisibility(View.VISIBLE);
        handlerLayout.setVisibility(View.VISIBLE);
        seekLayout.setVisibility(View.GONE);
        previousView.setImageResource(R.drawable.ic_previous_no);
        nextView.setImageResource(R.drawable.ic_next_no);
        friendName = "老婆/老公";
        phone = "159****5689";
        showNameAndPhone();
        latLng = new LatLng(39.916398, 116.487290);
        history = new LocationHistory().setAddress("北京丽思卡尔顿酒店");
        moveMapToLocation();
    }

    public void loadFriends() {
        showLoading();
        // Set before the request goes out, so the PagedList reply is accepted by friendEventBus
        // even if it arrives at once.
        friendsRequested = true;
        FriendListDto requestDto = new FriendListDto();
        FriendRequestApi.getFriendList(requestDto);
    }

    /**
     * Clears the flag on the first accepted reply, so any later list page is ignored until
     * loadFriends runs again. Each accepted list restarts at the first friend.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> dtoPagedList) {
        if (!friendsRequested) return;
        friendsRequested = false;
        hideLoading();
        friends = dtoPagedList;
        currentIndex = 0;
        updateFriendsView();
    }

    /**
     * A non-empty list shows the friend and arrow panels and hides the seek panel. A null or empty
     * list does the reverse and leaves the map cleared.
     */
    private void updateFriendsView() {
        friendLayout.setVisibility(friends != null && friends.getContent().size() != 0 ? View.VISIBLE : View.GONE);
        handlerLayout.setVisibility(friends != null && friends.getContent().size() != 0 ? View.VISIBLE : View.GONE);
        seekLayout.setVisibility(friends == null || friends.getContent().size() == 0 ? View.VISIBLE : View.GONE);
        if (baiduMap != null) baiduMap.clear();
        if (!(friends == null || friends.getContent().size() == 0)) {
            showFriend();
        }
    }

    /**
     * Both friend-request events reload the list in friend mode only, so the demo screen never
     * starts a network call.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent requestFriendEvent) {
        if (type == 0) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent event) {
        if (type == 0) {
            refreshData();
        }
    }

    public void showFriend() {
        // Clears the previous friend's overlay and point before this friend's location is requested.
        if (baiduMap != null) baiduMap.clear();
        // Dropping the previous friend's point means the navigation, panorama and recentre actions
        // have nothing to act on if this friend's request fails or returns no valid fix.
        latLng = null;
        history = null;
        // Uses the friend's user name as the phone, and it is also the name sent in the
        // last-location request.
        phone = friends.getContent().get(currentIndex).getUserName();
        friendName = friends.getContent().get(currentIndex).getFriendRemark();
        showNameAndPhone();
        updateArrows();
        showLoading();
        requestLastLocation();
    }

    private void showNameAndPhone() {
        phoneView.setText(phone);
        nameView.setText(friendName);
    }

    /**
     * With 3 friends, index 0 gives a disabled previous icon and an enabled next icon, and index 2
     * (size - 1) gives a disabled next icon.
     */
    private void updateArrows() {
        previousView.setImageResource(currentIndex <= 0 ? R.drawable.ic_previous_no : R.drawable.ic_previous);
        nextView.setImageResource(currentIndex >= friends.getContent().size() - 1 ? R.drawable.ic_next_no : R.drawable.ic_next);
    }

    public void initViews(View view) {
        // Created before refreshData runs, because requestLastLocation posts to it without a null
        // check.
        handler = new LocationHandler(this);

        friendLayout = view.findViewById(R.id.friendLayout);
        seekLayout = view.findViewById(R.id.seekLayout);//查看好友列表是否为空，
        handlerLayout = view.findViewById(R.id.handlerLayout);
        nameView = view.findViewById(R.id.tvName);
        phoneView = view.findViewById(R.id.tvPhone);
        switchView = view.findViewById(R.id.switchover);
        naviView = view.findViewById(R.id.navi);
        previousView = view.findViewById(R.id.previous);
        nextView = view.findViewById(R.id.next);

        // Every click target uses this fragment as its listener, and onClick dispatches on the
        // view id.
        view.findViewById(R.id.btnLocation).setOnClickListener(this);
        view.findViewById(R.id.panorama).setOnClickListener(this);
        view.findViewById(R.id.ivReturn).setOnClickListener(this);
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        TextView againView = view.findViewById(R.id.againLocation);
        againView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        naviView.setOnClickListener(this);
        AppUtils.setFont(nameView);
        AppUtils.setFont(againView);
        AppUtils.setFont(switchView);
        AppUtils.setFont(naviView);
    }

    /**
     * When offline, it shows a toast, ends the loading state and sends no request. When online,
     * message 1 puts progress on screen, and the answer arrives later as a LocationHistory event
     * in lastLocation.
     */
    private void requestLastLocation() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            hideLoading();
        } else {
            handler.sendEmptyMessage(1);
            LastLocationDto requestDto = new LastLocationDto();
            requestDto.setOtherUserName(phone);
            LocationApi.lastLocation(requestDto);
        }
    }

    /**
     * Only a latitude and a longitude that are both greater than 0 count as a fix. A null record,
     * or a 0 or negative coordinate, leaves latLng and history as showFriend left them and shows a
     * toast.
     */
    private void applyHistory(final LocationHistory history) {
        if (history != null && history.getLatituide() > 0 && history.getLogituide() > 0) {
            this.history = history;
            latLng = new LatLng(this.history.getLatituide(), this.history.getLogituide());
            moveMapToLocation();
        } else {
            ToastUtils.showToast(getContext(), "该好友暂未使用定位");
        }
    }

    /**
     * With 3 friends at index 2, a forward step gives i = 3, which is not below the size, so a
     * toast is shown and the index stays at 2. A backward step from 0 gives -1 and shows the
     * first-friend toast.
     */
    private void switchFriend(boolean forward) {
        int i = forward ? currentIndex + 1 : currentIndex - 1;
        if (i < 0) {
            ToastUtils.showMessage(context, "已是第一个好友");
        } else if (friends.getContent() == null || i >= friends.getContent().size()) {
            ToastUtils.showMessage(context, "已是最后一个好友");
        } else {
            currentIndex = i;
            showFriend();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.panorama:
                openPanorama();
                break;
            case R.id.ivReturn:
                getActivity().onBackPressed();
                break;
            case R.id.againLocation:
                // Recentres on the current point at zoom 18. It does nothing when there is no
                // point yet.
                if (latLng != null && baiduMap != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                break;
            case R.id.btnLocation:
                // Users who have not paid are sent to the payment screen. Paid users get the
                // add-friend dialog.
                if (!AppUtils.isPaid()) {
                    startActivity(new Intent(context, PayActivity.class));
                } else {
                    showAddFriendDialog();
                }
                break;
            case R.id.previous:
                switchFriend(false);
                break;
            case R.id.next:
                switchFriend(true);
                break;
            case R.id.switchover:
                // latLng may be null here, and it is passed on as it is.
                HistoryAndPanoramaActivity.launch(context, phone, latLng, type);
                break;
            case R.id.navi:
                showNavigation();
                break;
        }
    }

    private void showAddFriendDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context, "温馨提示", "添加好友后才能定位哟，请先让好友下载并安装本APP软件", "去添加", "知道了");
        dialog.setListener(new ConfirmDialog.ConfirmListenerAdapter() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                // Confirming only posts AddFriendEvent. Whatever listens for that event carries
                // out the add-friend step.
                EventBus.getDefault().post(new AddFriendEvent());
            }
        });
        dialog.show();
    }

    private void showNavigation() {
        if (latLng != null) {
            MapTipsDialog dialog = new MapTipsDialog(context);
            dialog.setDestination(latLng);
            dialog.show();
        } else {
            ToastUtils.showToast(getContext(), "该好友暂未使用定位");
        }
    }

    private void openPanorama() {
        if (latLng != null) {
            PanoramaActivity.start(context, latLng);
        } else {
            ToastUtils.showToast(context, "该好友暂未使用定位");
        }
    }

    /**
     * Message 2 is queued after applyHistory has run, so the loading indicator is hidden even when
     * the record is rejected.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory history) {
        applyHistory(history);
        handler.sendEmptyMessage(2);
    }

    private void showPhoneLocation(String result) {
        moveMapToLocation();
        // Removes three fixed substrings from the result before showing it in a long toast. The
        // map is centred on the current point first.
        String search = result.replace("联通", "").replace("移动", "").replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + search, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the map view's own state into the same bundle as the fragment's state.
        mapView.onSaveInstanceState(outState);
    }

    private void hideZoomControls() {
        // Takes the map view's child at index 1 and hides it only if it is an ImageView or
        // ZoomControls. It then also turns the zoom controls off through the MapView call.
        View zoomControls = mapView.getChildAt(1);
        if (zoomControls != null && (zoomControls instanceof ImageView || zoomControls instanceof ZoomControls)) {
            zoomControls.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(final MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    public void onMapLoaded() {
        hideZoomControls();
    }

    /**
     * Hiding or showing the fragment in a transaction does not call onPause or onResume, so the
     * map is paused and resumed here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) mapView.onPause();
        else mapView.onResume();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Runs for both demo and friend points, so the fallback below covers a point that is missing
     * or has a zero coordinate.
     */
    private void moveMapToLocation() {
        // handler is null after onDestroyView, so late callbacks skip map work on a destroyed view.
        if (handler == null) return;
        LocationCache cache = new LocationCache(getActivity());
        // A null point, or one with latitude or longitude exactly 0, is replaced with the position
        // stored in LocationCache before the camera moves.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(cache.getLatitude(), cache.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        if (history != null) {
            Timestamp timestamp = history.getLocationTime();
            if (timestamp != null && timestamp.getTime() != 0) {
                DateUtils.formatTimestamp(timestamp.getTime(), "yyyy-MM-dd HH:mm");
            }
            // The marker and info window are added on top of the overlays that showFriend or
            // updateFriendsView cleared, so only one marker is shown at a time.
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location96);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(descriptor);
            baiduMap.addOverlay(markerOptions);
            showInfoWindow();
        }
    }

    private void showInfoWindow() {
        View root = LayoutInflater.from(context).inflate(R.layout.infowindow_home, null, false);
        root.findViewById(R.id.tvSimulation).setVisibility(View.GONE);
        TextView textView = root.findViewById(R.id.tvContent);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("【当前位置】").append(history.getAddress());
        // Colours characters 0 to 6, which is the length of the bracketed label appended first, so
        // only the label takes the theme colour and the address keeps the default.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // Anchors the window at the marker point, with a vertical offset of 80 dp converted to
        // pixels for this screen.
        InfoWindow window = new InfoWindow(root, latLng, ScreenUtils.dp2px(context, 80));
        baiduMap.showInfoWindow(window);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        // Dropping queued messages and nulling the handler stops late location replies from
        // reaching a destroyed map, because moveMapToLocation returns early when handler is null.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment from
     * being collected. Messages that arrive after collection are dropped.
     */
    private static class LocationHandler extends Handler {
        WeakReference<LocationFragment> fragmentRef;

        private LocationHandler(LocationFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // 1 shows progress and 2 hides loading. 3 centres the map and shows a toast built
                // from the String in msg.obj. 4 shows a toast saying the number's home location
                // was not found.
                switch (msg.what) {
                    case 1:
                        fragment.showProgress(true);
                        break;
                    case 2:
                        fragment.hideLoading();
                        break;
                    case 3:
                        fragment.showPhoneLocation((String) msg.obj);
                        break;
                    case 4:
                        ToastUtils.showToast(fragment.getActivity(), "无法找到该号码归属地！");
                        break;
                }
            }
        }
    }
}
