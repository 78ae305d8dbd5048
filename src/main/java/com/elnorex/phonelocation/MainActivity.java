/*
 * Runs the main screen: three tabs shown as fragments in one container, plus a drawer menu on the
 * end side. onCreate registers with EventBus, wires the views and picks up fragments the system
 * restored. It then asks for the first page of pending follow requests. Each reply arrives as a
 * GetRequestAddFriendListEvent and is added to jPushBeans; when paging stops, requestIndex walks
 * that list and shows one dialog at a time. A Handler ticks every second to add to a per-day
 * elapsed time kept in shared preferences. onResume shows the last tab again, or tab 0 the first
 * time, and onDestroy unregisters and stops the ticker.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.TodayStepManager;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.LocationShareFragment;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SafeFragment;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.dialog.CommonAlertDialog;
import com.elnorex.phonelocation.dialog.ExitDialog;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.dialog.InputPasswordDialog;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.SafeSwitchEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.fragment.AttentionFragment;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.DateUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.message.MessageDispatcher;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Page number sent with the next follow-request query. It starts at 0 and goes up only when a
     * reply reports a totalPage of 200 or more.
     */
    private int pageIndex = 0;
    /**
     * Position in jPushBeans of the request whose dialog is showing or comes next. It only ever
     * moves forward.
     */
    private int requestIndex = 0;
    /**
     * All follow requests gathered across pages, appended in the order they arrive.
     */
    private List<JPushBean> jPushBeans = new ArrayList<>();
    /**
     * User names already answered. Later entries with the same name are skipped without a dialog,
     * so the same user appearing on several pages is asked about once.
     */
    private List<String> handledUserNames = new ArrayList<>();
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private AttentionFragment homeFragment;
    private SafeFragment safeFragment;
    private LocationShareFragment locationShareFragment;
    /**
     * Indexed by tab number 0 to 2, and read by showFragment with the same index, so the order
     * must match its switch cases.
     */
    private String[] tabTitles = new String[]{"手机定位", "安全", "发现"};
    /**
     * The value -1 means no tab has been shown yet; onResume turns it into tab 0.
     */
    private int currentTab = -1;

    private TextView tv_location;
    private TextView tv_menu_home;
    private TextView tv_menu_safe;
    private ImageView iv_menu_home;
    private ImageView iv_menu_safe;
    private DrawerLayout drawer_layout;
    private View menuHome;
    private View menuSafe;

    /**
     * Milliseconds counted for the current day, copied into STEPS_TIME on every tick.
     */
    private long stepsTime = 0;
    private final Handler handler = new Handler();


    /**
     * Each run adds 1000 ms and posts itself again one second later, so it keeps ticking until
     * onDestroy removes it. For example, after 90 runs STEPS_TIME holds 90000.
     */
    private Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            stepsTime += 1000;
            // Saved on every tick so that initStepCounter can read the value back later on the
            // same day.
            SharePreferenceUtils.put("STEPS_TIME", stepsTime);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before requestFriendList, because that request's result comes back only as a
        // GetRequestAddFriendListEvent.
        EventBus.getDefault().register(this);
        initViews();
        // Must run before the first switchTab in onResume, so that restored fragments are reused
        // instead of being added again.
        initFragmentManager();
        initUserViews();
        checkWeChatPayEntry();
        PushHelper.initPush(this.getApplicationContext());
        requestFriendList();

        initStepCounter();
    }

    /**
     * 启动计步服务
     */
    private void initStepCounter() {
        // Starts the step service, then decides whether to keep today's counter. If the saved
        // yyyy-MM-dd string differs from today's, for example because it was saved yesterday, the
        // counter restarts at 0 and today's date is stored; otherwise the saved time is resumed.
        TodayStepManager.init(getApplication());
        Intent intent = new Intent(this, TodayStepService.class);
        startService(intent);

        String saveDate = (String) SharePreferenceUtils.get("STEPS_TODAY_DATE", "");
        String nowDate = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");

        if (!nowDate.equals(saveDate)) {
            SharePreferenceUtils.put("STEPS_TODAY_DATE", nowDate);
            SharePreferenceUtils.put("STEPS_TIME", 0L);
            stepsTime = 0;
        } else {
            stepsTime = (long) SharePreferenceUtils.get("STEPS_TIME", 0L);
        }

        // post runs the first tick at once, so the first second is counted straight away.
        handler.post(stepRunnable);
    }

    /**
     * 更新菜单状态
     *
     * @param page 0 定位页，其他为安全页
     */
    private void updateMenuState(int page) {
        // Only 0 highlights the home item. Any other page, 2 included, highlights the safe item,
        // since the menu has just these two entries.
        if (page == 0) {
            tv_menu_home.setTextColor(getResources().getColor(R.color.colorTheme));
            tv_menu_safe.setTextColor(Color.parseColor("#666666"));

            iv_menu_home.setImageResource(R.drawable.ic_menu_home);
            iv_menu_safe.setImageResource(R.drawable.ic_menu_safe_details);
        } else {
            tv_menu_home.setTextColor(Color.parseColor("#666666"));
            tv_menu_safe.setTextColor(getResources().getColor(R.color.colorTheme));

            iv_menu_home.setImageResource(R.drawable.ic_menu_home_details);
            iv_menu_safe.setImageResource(R.drawable.ic_menu_safe);
        }
    }

    /**
     * Order matters: the menu state, title and fragment are updated first, and currentTab is
     * recorded last so that onResume can restore it.
     */
    private void switchTab(int index) {
        updateMenuState(index);
        showFragment(index);
        currentTab = index;
    }

    /**
     * 显示指定的Fragment
     */
    private void showFragment(int index) {
        // Uses a new transaction on each call. Every fragment is hidden first so only one is
        // visible in the shared container. index must be 0 to 2, or tabTitles[index] throws
        // ArrayIndexOutOfBoundsException.
        fragmentTransaction = fragmentManager.beginTransaction();
        // 隐藏所有的fragment
        hideFragments(fragmentTransaction);
        // 更新标题
        setTitle(tabTitles[index]);
        // Each fragment is created and added the first time it is shown; after that it is only
        // shown again, so it keeps its state.
        switch (index) {
            case 0: //定位
                if (homeFragment == null) {
                    homeFragment = new AttentionFragment();
                    fragmentTransaction.add(R.id.fragment_container, homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);
                }

                break;
            case 1:
                if (safeFragment == null) {
                    safeFragment = new SafeFragment();
                    fragmentTransaction.add(R.id.fragment_container, safeFragment);
                } else {
                    fragmentTransaction.show(safeFragment);
                }

                break;
            case 2: //发现
                if (locationShareFragment == null) {
                    locationShareFragment = new LocationShareFragment();
                    fragmentTransaction.add(R.id.fragment_container, locationShareFragment);
                } else {
                    fragmentTransaction.show(locationShareFragment);
                }

                break;
        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity state has
        // been saved, though that change may then not be restored.
        fragmentTransaction.commitAllowingStateLoss();
        hideSoftInput();
    }

    /**
     * 隐藏所有fragment，防止叠加
     */
    private void hideFragments(FragmentTransaction transaction) {
        // A fragment that has not been created yet has nothing to hide.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (locationShareFragment != null) {
            transaction.hide(locationShareFragment);
        }
        if (safeFragment != null) {
            transaction.hide(safeFragment);
        }
    }

    /**
     * Sends the current pageIndex. The answer is handled later by requestListEvent.
     */
    private void requestFriendList() {
        FriendListDto friendListDto = new FriendListDto();
        friendListDto.setPageIndex(pageIndex);
        FriendRequestApi.getRequestAddList(friendListDto);
    }

    @Override
    protected void initViews() {
        drawer_layout = findViewById(R.id.drawer_layout);
        drawer_layout.setScrimColor(Color.parseColor("#4c000000"));
        menuHome = findViewById(R.id.menuHome);
        menuSafe = findViewById(R.id.menuSafe);

        tv_location = findViewById(R.id.tvLocation);
        tv_menu_home = findViewById(R.id.tvMenuHome);
        tv_menu_safe = findViewById(R.id.tvMenuSafe);

        iv_menu_home = findViewById(R.id.ivMenuHome);
        iv_menu_safe = findViewById(R.id.ivMenuSafe);

        // Every clickable view uses this activity as its listener, so all taps are routed through
        // onClick.
        findViewById(R.id.rightIcon).setOnClickListener(this);
        menuHome.setOnClickListener(this);
        menuSafe.setOnClickListener(this);
        tv_location.setOnClickListener(this);
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
        // After a restart the fragment manager restores the tabs already added; they are reused.
        for (Fragment fragment : fragmentManager.getFragments()) {
            // The three checks are independent, so any subset of restored fragments is picked up.
            // Fields for fragments that were not restored stay null until showFragment creates
            // them.
            if (fragment instanceof AttentionFragment) homeFragment = (AttentionFragment) fragment;
            if (fragment instanceof SafeFragment) safeFragment = (SafeFragment) fragment;
            if (fragment instanceof LocationShareFragment) locationShareFragment = (LocationShareFragment) fragment;
        }
    }

    private void initUserViews() {
        TextView tvUserName = findViewById(R.id.tvUserName);
        TextView version = findViewById(R.id.version);
        findViewById(R.id.ivCancel).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.protocolRelative).setOnClickListener(this);
        findViewById(R.id.privacyRelative).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.tvLogout).setOnClickListener(this);
        findViewById(R.id.tvDeleteAccount).setOnClickListener(this);
        tvUserName.setText(CacheUtils.getLoginData().getUserName());
        version.setText("V " + AppUtils.getVersionName());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent tokenEvent) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(GetRequestAddFriendListEvent requestAddFriendListEvent) {
        if (requestAddFriendListEvent != null) {
            List<JPushBean> jPushBeanList = requestAddFriendListEvent.getjPushBeanList();
            if (jPushBeanList != null) {
                jPushBeans.addAll(jPushBeanList);

                if (requestAddFriendListEvent.getTotalPage() >= 200) {
                    pageIndex++;
                    requestFriendList();
                } else {
                    processNextRequest();
                }
            }
        }
    }

    /**
     * Stops once requestIndex passes the last index: with 3 entries and requestIndex 3, nothing
     * happens. An entry whose name was already handled is stepped over by calling again, so the
     * recursion is as deep as the run of consecutive handled entries.
     */
    private void processNextRequest() {
        if (jPushBeans.size() - 1 >= requestIndex) {
            JPushBean jPushBean = jPushBeans.get(requestIndex);
            if (handledUserNames.contains(jPushBean.getUserName())) {
                requestIndex += 1;
                processNextRequest();
            } else {
                showFriendRequestDialog(jPushBean);
            }
        }
    }

    /**
     * The dialog cannot be closed with back. Both buttons send the decision with the request id,
     * move requestIndex on, record the name and show the next request. onClose does nothing, so
     * the chain stops there.
     */
    protected void showFriendRequestDialog(final JPushBean jPushBean) {
        new HintDialog(activity, "请求添加关注", jPushBean.getUserName() + "正在请求关注你", "同意被关注后，对方能看到你的定位和轨迹信息", "同意", "不同意")
                .setBackCancelable(false)
                .setDismissOnClick(true)
                .setListener(new HintDialog.HintListener() {
                    @Override
                    public void onConfirm(HintDialog hintDialog) {
                        FriendRequestApi.processRequestFriendTwoWay(new ProcessRequestFriendTwoWayDto(jPushBean.getId(), true, ""));
                        requestIndex += 1;
                        handledUserNames.add(jPushBean.getUserName());
                        processNextRequest();
                    }

                    @Override
                    public void onCancel(HintDialog hintDialog) {
                        FriendRequestApi.processRequestFriendTwoWay(new ProcessRequestFriendTwoWayDto(jPushBean.getId(), false, ""));
                        requestIndex += 1;
                        handledUserNames.add(jPushBean.getUserName());
                        processNextRequest();
                    }

                    @Override
                    public void onClose(HintDialog hintDialog) {

                    }
                }).show();
    }

    /**
     * Closes the end drawer when it is visible and not locked open; otherwise it opens the drawer
     * unless it is locked closed. A visible drawer that is locked open therefore goes to the
     * second branch and openDrawer is called.
     */
    public void toggleDrawer() {

        int drawerLockMode = drawer_layout.getDrawerLockMode(GravityCompat.END);
        if (drawer_layout.isDrawerVisible(GravityCompat.END)
                && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawer_layout.closeDrawer(GravityCompat.END);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawer_layout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Both coarse and fine location must be granted for this to be true.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightIcon:
            case R.id.ivCancel:
                toggleDrawer();
                break;
            case R.id.menuHome: //定位
                switchTab(0);
                break;
            case R.id.tvLocation: //跳转到地图页面
                if (hasLocationPermission()) {
                    LocationActivity.start(activity, "", "", 0);
                } else {
                    // Falls back to AttentionFragment to ask for permission. This relies on tab 0
                    // having been shown in onResume, which creates homeFragment.
                    homeFragment.requestLocationPermission();
                }
                break;
            case R.id.menuSafe: //安全
                if (hasLocationPermission()) {
                    switchTab(1);
                } else {
                    // The safe tab opens only when both location permissions are held. Otherwise
                    // the home fragment asks for permission and the tap does nothing more, so the
                    // user has to tap again.
                    homeFragment.requestLocationPermission();
                }
                break;
            case R.id.share:
                startActivity(new Intent(activity, ShareActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.protocolRelative:
                ProtocolActivity.start(activity, 0);
                break;
            case R.id.tvLogout:
                showLogoutDialog();
                break;
            case R.id.privacyRelative:
                ProtocolActivity.start(activity, 1);
                break;
            case R.id.about:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.tvDeleteAccount:
                // Deletion takes two steps. The warning dialog's primary button opens a password
                // dialog, and the text entered there goes to deleteAccount together with that
                // dialog.
                new CommonAlertDialog.CommonAlertDialogBuilder(activity, "注销账号", "注销账号后，账号信息将被永久删除，不能恢复，请您谨慎操作！", "立即注销")
                        .setSecondaryText("取消注销")
                        .setListener(new CommonAlertDialog.ButtonListenerAdapter() {
                            @Override
                            public void onPrimary() {
                                super.onPrimary();
                                new InputPasswordDialog(activity).setListener((text, dialog) -> {
                                    deleteAccount(text, dialog);
                                }).show();
                            }
                        }).show(false);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the blocking request on a new thread and handles the result on the UI thread. A null
     * result or a failed one shows a toast and leaves the password dialog open for another try.
     * Success dismisses the dialog and logs out.
     */
    private void deleteAccount(String password, InputPasswordDialog inputPasswordDialog) {
        new Thread(() -> {
            ApiResponse result = HttpUtils.getInstance().getService(CommonApiService.class).deleteUserBySelf(new DeleteUserBySelfDto(password));
            runOnUiThread(() -> {
                if (result == null) {
                    ToastUtils.showToastWithDuration(activity, "请求失败，请重试", Toast.LENGTH_SHORT);
                } else if (!result.success()) {
                    // An empty server message is replaced with the generic retry prompt.
                    String message = result == null ? "" : result.getMessage();
                    if (message.equals("")) {
                        message = "请求失败，请重试";
                    }
                    ToastUtils.showToastWithDuration(activity, message, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showMessage(activity, "注销成功，该账号已永久删除！");
                    inputPasswordDialog.dismiss();
                    logout();
                }
            });
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void safeSwitchEvent(SafeSwitchEvent safeSwitchEvent) {
        switchTab(safeSwitchEvent.getType() == 0 ? 1 : 2);
    }

    private void showLogoutDialog() {
        new ExitDialog(activity).setListener(() -> logout()).show();
    }

    /**
     * Finishes every activity tracked by MyApplication, clears the saved user name and password,
     * and sets the cached location to 0,0 with an empty address. It also clears the SOS flag and
     * save_time, then opens the login screen.
     */
    private void logout() {
        MapView.setMapCustomEnable(false);
        MyApplication.finishAllActivities();
        CacheUtils.setUserNamePassword("", "");
        LocationCache locationCache = new LocationCache(activity);
        locationCache.setLatitude(0);
        locationCache.setLongitude(0);
        locationCache.setAddress("");
        SharePreferenceUtils.put("is_sos", false);
        SharePreferenceUtils.remove("save_time");
        startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        moveTaskToBack(true);
    }

    /**
     * Uses reflection to check that a class named <package>.wxapi.WXPayEntryActivity exists. If
     * not, it shows a dialog that cannot be closed by tapping outside it.
     */
    private void checkWeChatPayEntry() {
        try {
            Class.forName(getPackageName() + ".wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("还未添加微信支付WXPayEntryActivity").create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume shows tab 0. Later resumes show the last tab again, which also
        // reapplies the menu colours and the title.
        switchTab(this.currentTab == -1 ? 0 : this.currentTab);
    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting tick so the handler no longer runs it.
        handler.removeCallbacks(stepRunnable);

        MessageDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        if (homeFragment != null) {
            homeFragment = null;
        }

        if (safeFragment != null) {
            safeFragment = null;
        }
        if (locationShareFragment != null) {
            locationShareFragment = null;
        }
        super.onDestroy();
    }
}
