/*
 * Login screen that fills the fields from saved credentials and logs in automatically when both
 * are present; otherwise it logs in on the login button. attemptLogin validates the trimmed fields
 * and calls LoginApi.login, and the response comes back as a LoginResponseBean on EventBus. Result
 * code "0" opens MainActivity and finishes this screen, and other codes show the server message.
 * The register buttons open SMS or plain registration depending on a stored preference.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {

    private String username;
    private String password;
    private EditText accountEdit, passwordEdit;
    private TextView quickLoginView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Must come before restoreSavedLogin, which may start a login whose response arrives as an
        // event.
        EventBus.getDefault().register(this);
        bindViews();
        restoreSavedLogin();
    }

    private void restoreSavedLogin() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        // attemptLogin reads the credentials back from these fields, trimmed, rather than from the
        // fields of this class.
        accountEdit.setText(username);
        passwordEdit.setText(password);
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            attemptLogin();
        }
    }

    private void bindViews() {
        ScreenUtils.setStatusBar(this, getResources().getColor(R.color.colorTheme));
        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        quickLoginView = findViewById(R.id.tvNowLogin);
        // The activity itself handles clicks for all three views through onClick.
        findViewById(R.id.ivLogin).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        quickLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
            // Both ids fall through to the same registration routing.
            case R.id.tvNowLogin:
                openRegister();
                break;
            case R.id.ivLogin:
                attemptLogin();
                break;
        }
    }

    private void openRegister() {
        // The stored preference comes back as Object and is cast; it defaults to false, which
        // opens RegisterActivity.
        boolean need = (boolean) SharePreferenceUtils.get("need_sms_verification_code", false);
        if (need) {
            startActivity(new Intent(this, RegisterSmsActivity.class));
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    private void attemptLogin() {
        // The network check runs before any validation.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "");
            return;
        }
        username = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // The first failing rule shows its toast. For example, username "12345" with password
        // "abc123" fails the six-character username rule, so a password must be 6 to 16 characters
        // and pass both later checks.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(R.string.password_not_null));
        } else if (username.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.username_length_not_short_six));
        } else if (password.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.password_length_not_short_six));
        } else if (password.length() > 16) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (!AppUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));
        } else if (AppUtils.containsNonAlphanumeric(password)) {
            ToastUtils.showToast(this, getString(R.string.password_only_input_char_and_number));
        } else {
            requestLogin();
        }
    }

    private void requestLogin() {
        // The dialog is dismissed in loginEventBus for every response.
        showLoadingDialog();
        LoginApi.login(username, password);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean responseBean) {
        // A response without a head shows nothing and only dismisses the dialog.
        if (responseBean.getHead() != null && "0".equals(responseBean.getHead().getResultCode())) {
            hideSoftInput();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (responseBean.getHead() != null) {
            ToastUtils.showToast(this, responseBean.getHead().getResultMsg());
            // Only this exact server message clears the password field.
            if ("用户名或密码错误".equals(responseBean.getHead().getResultMsg()))
                passwordEdit.setText(null);
        }
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
