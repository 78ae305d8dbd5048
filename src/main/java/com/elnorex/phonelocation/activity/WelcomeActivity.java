/*
 * Runs the splash screen: it goes fullscreen, shows the app name and version, subscribes to
 * EventBus and asks AppBootstrap for configuration. A successful ConfigEvent stores the SMS flag,
 * then the first-launch protocol check, then the location permission request, and then
 * jumpToNextPage. That step either starts an auto-login, whose AutoLoginEvent arrives in
 * loginEventBus, or schedules a jump to the login screen. Both routes end in a delayed handler
 * message, and the handler picks the next activity. Registration in initViews must come before
 * fetchConfig, and onDestroy unregisters.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;


import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.AppBootstrap;
import com.elnorex.phonelocation.dialog.FirstProtocolDialog;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.AppUtils;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Map;

/**
 * -------------------------------------------------
 * 欢迎页面
 * ------------------------------------------------
 */
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {

    /**
     * Reloaded from preferences on each checkProtocolRead call, with false as the default, so a
     * fresh install always shows the dialog.
     */
    private boolean protocolRead;
    /**
     * 首次进入时显示的协议框
     */
    private FirstProtocolDialog protocolDialog;
    /**
     * Marks when navigation began. Both delay calculations subtract the time elapsed since then
     * from 1500 ms, so the splash stays up about 1.5 s from this point.
     */
    private long jumpStartTime = 0;

    // 延时跳转页面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 means no saved credentials, so the next screen is always login; 1 carries the
            // auto-login result in msg.obj. Both cases run initDevice before leaving.
            switch (msg.what) {
                // 第一次进入，未登录过了
                case 0:
                    // 初始化设备信息
                    AppBootstrap.initDevice();
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    // 初始化设备信息
                    AppBootstrap.initDevice();
                    // Set by loginEventBus; a null event or a failed login falls back to the login
                    // screen.
                    AutoLoginEvent event = (AutoLoginEvent) msg.obj;
                    if (event != null &&
                            event.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the flags must be set before super.onCreate, which inflates
        // the layout; requesting a feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setStatusBar(this, getResources().getColor(R.color.colorTheme));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        // 先注册EventBus
        EventBus.getDefault().register(this);
        // initView
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(AppUtils.getAppName());
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvVersionName.setText("版本：V" + AppUtils.getVersionName());
        // 获取初始化配置信息
        AppBootstrap.fetchConfig();
    }
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent event) {
        // Type 0 and type 1 only show a toast and take no further step in this class. Back is
        // disabled, so the user stays on this screen. Any other type is treated as success.
        if (event.getType() == 0) {
            Toast.makeText(WelcomeActivity.this,
                    "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        } else if (event.getType() == 1) {
            Toast.makeText(WelcomeActivity.this,
                    "请求配置失败，请重新打开App", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = event.getMap();
            // Boolean.parseBoolean turns anything but "true" (in any case) into false. When the
            // key is absent, whatever value was stored before is kept.
            if (map != null && map.containsKey("need_sms_verification_code")) {
                // 点击注册按钮过后，需要发送验证码
                SharePreferenceUtils.put("need_sms_verification_code", Boolean.parseBoolean(event.getMap().get("need_sms_verification_code")));
            }
            checkProtocolRead();

        }
    }

    /**
     * Gates navigation on the one-time protocol agreement. Agreeing persists the flag and
     * continues to the permission request; disagreeing closes the activity.
     */
    private void checkProtocolRead() {
        protocolRead = (Boolean) SharePreferenceUtils.get("is_read_protocol", false);
        if (!protocolRead) {
            // The null check keeps a repeated ConfigEvent from stacking a second dialog; the
            // existing dialog stays the only way forward.
            if (protocolDialog == null) {
                protocolDialog = new FirstProtocolDialog(activity);
                protocolDialog.setListener(new FirstProtocolDialog.ProtocolListener() {
                    @Override
                    public void onAgree() {
                        SharePreferenceUtils.put("is_read_protocol", true);
                        requestLocationPermission();
                    }

                    @Override
                    public void onDisagree() {
                        finish();
                    }
                }).show();
            }
        } else {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        // The lambda ignores the grant result, so navigation goes ahead even when both location
        // permissions are denied.
        new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> jumpToNextPage());
    }

    private void jumpToNextPage() {
        this.jumpStartTime = System.currentTimeMillis();
        // 检查是否登陆过了

        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        // Auto-login runs only when both cached values are non-empty, and its result comes back as
        // an AutoLoginEvent. Otherwise message 0 is scheduled.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            AppBootstrap.autoLogin(userName, password);//自动登录
        } else {
            // Computed right after jumpStartTime was set, so this is about 1500 ms; a negative value
            // is clamped to 0 below.
            long diffTime = 1500 - (System.currentTimeMillis() - jumpStartTime);
            // delay 让用户看清楚欢迎界面
            handler.removeMessages(0);
            // Clearing pending message 0 first means a repeated call reschedules the jump instead
            // of queueing a second one.
            handler.sendEmptyMessageDelayed(0, diffTime >= 0 ? diffTime : 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent event) {
        // Example: if the login result arrives 400 ms after jumpStartTime, the delay is 1100 ms;
        // if it arrives after 2000 ms, the -500 is clamped to 0 and the jump happens at once.
        long diffTime = 1500 - (System.currentTimeMillis() - jumpStartTime);
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = event;
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, diffTime >= 0 ? diffTime : 0);
    }

    /**
     * Leaving the body empty swallows Back, so the screen ends only through finish() on navigation
     * or on protocol refusal.
     */
    @Override
    public void onBackPressed() {
        // disable
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further config and login events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
