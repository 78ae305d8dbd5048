/*
 * Bottom sheet that sends a follow request for a phone number and reports the server's reply. A
 * tap on the add button checks the phone and remark fields. It then either calls
 * FriendRequestApi.requestFriend or, when AppUtils.canAddFriend refuses, opens PayActivity. The
 * reply does not come back as a return value: it arrives as an ApiResponse posted on the EventBus
 * and is handled by requestFriend while the dialog is started. A reply code of 101 reveals the
 * notInstall view and keeps the dialog open, a success dismisses it, and the send button hands
 * control to the caller's AddAttentionCallback.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 添加关注
 */
public class AddAttentionDialog extends Dialog implements View.OnClickListener {

    private AppCompatEditText nameEdit;
    private AppCompatEditText phoneEdit;
    private View sendView;
    private View notInstallView;
    private Context context;

    private AddAttentionCallback listener;

    public AddAttentionDialog setListener(AddAttentionCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Registers itself on the default EventBus each time it is shown, so every ApiResponse posted
     * while it shows reaches requestFriend until onStop unregisters it.
     */
    public AddAttentionDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        initView();
    }

    /**
     * The hidden state is INVISIBLE rather than GONE, so the notice keeps its layout space when
     * hidden through this method.
     */
    public void setNotInstallVisible(boolean visible) {
        if (notInstallView != null) {
            notInstallView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_add_attention);
        ViewGroup.LayoutParams layoutParams = null;
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            dialogWindow.setGravity(Gravity.BOTTOM);
            layoutParams = dialogWindow.getAttributes();
        }
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is the screen height less 110 dp as converted by ScreenUtils.dp2px. For
            // example, if getScreenHeight gives 1920 and dp2px gives 330, the sheet is 1590 px
            // tall and spans the full width.
            layoutParams.height = ScreenUtils.getScreenHeight(context) - ScreenUtils.dp2px(context, 110.0F);
            dialogWindow.setAttributes((WindowManager.LayoutParams) layoutParams);
        }

        nameEdit = findViewById(R.id.etName);
        phoneEdit = findViewById(R.id.etPhone);
        notInstallView = findViewById(R.id.notInstall);
        sendView = findViewById(R.id.tvSend);

        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        sendView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                setNotInstallVisible(false);
                // The phone field's text is what is sent as the other user's name, and the name
                // field's text becomes the remark.
                String name = phoneEdit.getText().toString();
                String remark = nameEdit.getText().toString();
                // Collapses any notice left from an earlier 101 reply, including its space, before
                // a new attempt.
                notInstallView.setVisibility(View.GONE);
                // Checks run in order: AppUtils.isValidPhone on the phone text, then a non-blank
                // remark (only spaces counts as blank), then AppUtils.canAddFriend. The request is
                // sent only when all three pass, and its result returns through requestFriend.
                if (AppUtils.isValidPhone(context, name)) {
                    if (remark.trim().equals("")) {
                        ToastUtils.showToast(context, "请输入备注");
                    } else {
                        if (AppUtils.canAddFriend()) {
                            FriendRequestApi.requestFriend(new RequestFriendDto().setOtherUserName(name).
                                    setFriendRemark(remark));

                        } else {
                            context.startActivity(new Intent(context, PayActivity.class));
                        }
                    }
                }
                break;
            case R.id.tvSend:
                // There is no null check here, so setListener must be called before the send view
                // can be tapped.
                listener.onSend();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Delivered on the main thread, so the view and toast updates below run on the UI thread. It
     * receives any ApiResponse posted while the dialog is registered, not only the reply to this
     * dialog's own request.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // Sets the firstFree flag, keyed by the logged-in user's name, to true on every reply
        // whatever its code.
        SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
        // Code 101 keeps the dialog open and shows the notInstall view instead of a toast. Any
        // other code shows either the fixed success text or the server's message, and only a
        // success closes the dialog.
        if (response.getCode() == 101) {
            notInstallView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showMessage(context, response.success() ? "发送请求成功，对方同意后您将获取对方位置" : response.getMessage());
            if (response.success()) {
                dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering in onStop pairs with the register in onStart.
     */
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public interface AddAttentionCallback {
        void onSend();
    }
}
