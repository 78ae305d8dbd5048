/*
 * Common base for the app's activities. onCreate loads the subclass layout, registers the activity
 * with MyApplication, wires the optional toolbar and then calls initViews. It also subscribes to
 * MessageDispatcher, whose push, SOS and safe callbacks are answered here with HintDialogs and
 * EventBus posts. A single static ProgressDialog is shared by every activity and is rebuilt when
 * another activity shows it. onDestroy reverses the registrations and releases that dialog. Umeng
 * analytics is told about each resume and pause.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.PushRequestSosListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.message.MessageDispatcher;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, MessageDispatcher.MessageListener {

    /**
     * Set once when the class is first loaded, not for each activity.
     */
    public static long startTime = System.currentTimeMillis();
    /**
     * Static and shared by all activities, and built again for each activity that shows it; each
     * activity's onDestroy sets it to null.
     */
    private static ProgressDialog progressDialog;
    private View backButton;
    private TextView titleView;
    private ImageView rightImage;
    private View rightIcon;
    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initViews look up views; initToolbar runs
        // before initViews so subclass calls to setTitle or showBackButton find the toolbar views.
        setContentView(getLayoutId());
        MyApplication.addActivity(this);
        activity = this;
        initToolbar();
        initViews();
        // Registered last, after initViews; removed again in onDestroy.
        MessageDispatcher.getInstance().addListener(this);
    }

    private void initToolbar() {
        // Any of these views may be missing from a subclass layout, so every later use checks them
        // for null.
        rightIcon = findViewById(R.id.rightIcon);
        backButton = findViewById(R.id.ivReturn);
        titleView = findViewById(R.id.toolbar_title);
        rightImage = findViewById(R.id.ivRight);
        if (titleView != null)
            titleView.setText(AppUtils.getAppName());
        if (backButton != null)
            backButton.setOnClickListener((view) -> onBackPressed());
    }

    /**
     * 显示返回键
     */
    public void showBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadingDialog() {
        showProgressDialog("", "加载中...", true);
    }

    /**
     * 显示加载提示框
     *
     * @param title      提示框标题
     * @param message    提示信息
     * @param cancelable 是否可取消
     */
    protected void showProgressDialog(String title, String message, boolean cancelable) {
        // The dialog is rebuilt when it is missing or owned by another activity. For example, a
        // dialog left by activity A is replaced when B shows one, so it never attaches to A's
        // window.
        if (progressDialog == null || progressDialog.getOwnerActivity() != this) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOwnerActivity(this);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载提示框
     */
    protected void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 释放资源
     */
    protected void releaseLoadingDialog() {
        dismissLoadingDialog();
        // Nulling the static field makes the next activity build a fresh dialog; it runs from
        // every onDestroy.
        progressDialog = null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so the title goes to the toolbar TextView; super is never called, so the
        // window title is left unchanged.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 去除返回键监听
     */
    public void removeBackListener() {
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only acts when an input method is active and a focused view with a window token
            // exists; any exception is printed and swallowed.
            if (imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(int id) {
        if (titleView != null) {
            titleView.setText(id);
        }
    }

    /**
     * Empty default so subclasses can call super.onClick without side effects.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * jpush通知，收到关注请求的处理结果时提示
     */
    @Override
    public void onJPushReceived(JPushBean data) {
        // Only ACCEPT and DENIED get a dialog; only ACCEPT also posts a RequestFriendEvent so
        // listeners can refresh.
        if (data != null)
            if (data.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                EventBus.getDefault().post(new RequestFriendEvent());
                new HintDialog(activity, "关注结果反馈", "你的关注请求已被(" + data.getOtherUserName() + ")通过", "你可以在关注列表中查询好友位置", "知道了", null).setDismissOnClick(true)
                        .show();
            } else if (data.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                new HintDialog(activity, "关注结果反馈", "你的关注请求已被(" + data.getOtherUserName() + ")拒绝", "你可以重新发起关注，或进行沟通后再关注", "知道了", null).setDismissOnClick(true)
                        .show();
            }
    }

    @Override
    public void onJPushClicked(JPushBean data) {
        if (data != null)
            showFriendRequestDialog(data);
    }

    private void showFriendRequestDialog(final JPushBean data) {
        new HintDialog(activity, "请求添加关注", data.getUserName() + "正在请求关注你", "同意被关注后，对方能看到你的定位和轨迹信息", "同意", "不同意").
                setBackCancelable(false)
                .setDismissOnClick(true).setListener(new HintDialog.HintListener() {
            @Override
            public void onConfirm(HintDialog dialog) {
                // Agreeing and refusing both call processRequestFriendTwoWay with the push's id;
                // only the boolean differs.
                FriendRequestApi.processRequestFriendTwoWay(new ProcessRequestFriendTwoWayDto(data.getId(), true, ""));
            }

            @Override
            public void onCancel(HintDialog dialog) {
                FriendRequestApi.processRequestFriendTwoWay(new ProcessRequestFriendTwoWayDto(data.getId(), false, ""));
            }

            @Override
            public void onClose(HintDialog dialog) {
                // Closing without choosing posts a response with code 0 so subscribers are still
                // notified.
                EventBus.getDefault().post(new ApiRequestFriendResponse().setCode(0));
            }
        }).show();
    }

    /**
     * 朋友请求支援
     */
    @Override
    public void onHelpMe(HelpMeMsg helpMeMsg) {
        // The SOS list event is posted before the dialog appears, so listeners refresh even if it
        // is ignored.
        EventBus.getDefault().post(new PushRequestSosListEvent());
        new HintDialog(activity, "SOS求助", helpMeMsg.getUserName() + "正在向你求助", "你的朋友正在向你发送求助信息，请及时联系提供帮助", "查看位置", "关闭").
                setBackCancelable(false)
                .setDismissOnClick(true).setListener(new HintDialog.HintListener() {
            @Override
            public void onConfirm(HintDialog dialog) {
            }

            @Override
            public void onCancel(HintDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClose(HintDialog dialog) {
            }
        }).show();
    }

    /**
     * 朋友通知已经安全
     */
    @Override
    public void onSafeMsg(ISafeMsg safeMsg) {
        // Posts the same refresh event as onHelpMe, then shows an acknowledge-only dialog.
        EventBus.getDefault().post(new PushRequestSosListEvent());
        new HintDialog(activity, "SOS提醒", safeMsg.getUserName() + "已安全", "你的朋友已安全", "知道了", null).setDismissOnClick(true)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared dialog and unregisters from MyApplication and MessageDispatcher,
        // undoing the steps in onCreate.
        releaseLoadingDialog();
        MyApplication.removeActivity(this);
        MessageDispatcher.getInstance().removeListener(this);
    }
}
