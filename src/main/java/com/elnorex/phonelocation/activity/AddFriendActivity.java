/*
 * Screen for sending a friend request to a phone number. The number can arrive prefilled through
 * the "phone" intent extra. Clicking add validates the number and hands a RequestFriendDto to
 * FriendRequestApi. The result comes back as an ApiResponse over EventBus and is handled on the
 * main thread. The activity stays registered with EventBus from initViews until onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendActivity extends BaseActivity {


    private AppCompatEditText nameEdit;
    private AppCompatEditText phoneEdit;
    private TextView notInstallView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initViews() {
        // Registration must come before any request is sent, or the ApiResponse event would have
        // no subscriber here; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        showBackButton();
        setTitle("添加朋友");

        String phone = getIntent().getStringExtra("phone");
        findViewById(R.id.btAdd).setOnClickListener(this);
        notInstallView = findViewById(R.id.tvNotInstall);
        phoneEdit = findViewById(R.id.etPhone);
        nameEdit = findViewById(R.id.etName);
        phoneEdit.setText(phone);
        // With a number already supplied, focus moves to the remark field so the user can type a
        // name straight away.
        if (!TextUtils.isEmpty(phone))
            nameEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks run in order: empty, then phone format, then self. Only input that passes all
        // three reaches the request.
        switch (v.getId()) {
            case R.id.btAdd:
                String input = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showToast(this, "请输入朋友手机号码");
                } else if (!AppUtils.isPhoneNumber(input)) {
                    ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));
                } else if (input.equals(CacheUtils.getLoginData().getUserName())) {
                    ToastUtils.showToast(this, "不能添加自己为好友");
                } else {

                    // The remark is sent trimmed and may be empty; the outcome is delivered
                    // asynchronously to requestFriend below.
                    FriendRequestApi.requestFriend(new RequestFriendDto().setOtherUserName(input).setFriendRemark(nameEdit.getText().toString().trim()));
                }
                break;

        }
    }


    /**
     * Receives every ApiResponse posted on the default EventBus while this activity is registered,
     * not only replies to its own request.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse resp) {
        // Code 101 only reveals the not-installed hint, with no toast and without closing. Any
        // other code hides the hint and shows either a success text or the server message; the
        // screen closes only on success.
        if (resp.getCode() == 101) {
            notInstallView.setVisibility(View.VISIBLE);
        } else {
            notInstallView.setVisibility(View.INVISIBLE);
            Toast.makeText(activity, resp.success() ? "发送请求成功" : resp.getMessage(), Toast.LENGTH_LONG).show();
            hideSoftInput();
            if (resp.success()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
