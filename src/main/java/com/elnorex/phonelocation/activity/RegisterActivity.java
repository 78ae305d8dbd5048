/*
 * Validates the registration form and sends it through RegisterApi; the server reply comes back as
 * an EventBus event. The form needs a ticked agreement box, a username that passes the
 * phone-number check, and matching letter-and-digit passwords of 6 to 16 characters. A result code
 * of "0" closes the screen, while any other code shows the server's message.
 */
package com.elnorex.phonelocation.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.RegisterApi;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private EditText accountEdit;
    private EditText pwdEdit;
    private EditText confirmEdit;
    /**
     * Filled by submitRegister from the trimmed fields and read by doRegister, so those fields
     * hold values only after validation has run.
     */
    private String username;
    private String password;
    private String confirmPassword;
    private TextView agreementText;
    private CheckBox agreementCheckBox;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        // Registered here and removed in onDestroy; registerEventBus receives the register reply.
        EventBus.getDefault().register(this);
        setTitle("\u6ce8\u518c");
        showBackButton();
        initAgreement();
    }

    private void initAgreement() {
        ScreenUtils.setStatusBar(this, getResources().getColor(R.color.colorTheme));

        accountEdit = findViewById(R.id.account_edt);
        pwdEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);

        agreementText = findViewById(R.id.tvAgreement);
        agreementCheckBox = findViewById(R.id.cbAgreement);

        findViewById(R.id.ivRegister).setOnClickListener(this);
        findViewById(R.id.tvNowLogin).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        // Builds one clickable line holding links to the user agreement and the privacy policy.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("\u6ce8\u518c\u5373\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u548c\u300a\u9690\u79c1\u653f\u7b56\u300b");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(activity, 0);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(activity, 1);
            }
        };
        // Offsets 5 to 11 and 12 to the end are fixed indexes into the appended text, so changing
        // that text means recalculating them or the links will cover the wrong characters.
        style.setSpan(userAgreementSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacyPolicySpan, 12, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(style);
        // Colours the same two ranges as the click spans; the later setText shows both the links
        // and the colours.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), 12, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(style);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.ivRegister:
                submitRegister();
                break;
            default:
                break;
        }
    }

    private void submitRegister() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
            return;
        }

        // The agreement box is checked before any field is read, so an unticked box rejects the
        // form even when the fields are valid.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showToast(this, "\u8bf7\u5148\u52fe\u9009\u540c\u610f\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56");
            return;
        }

        // 获取用户名、密码、确认密码
        username = accountEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        confirmPassword = confirmEdit.getText().toString().trim();
        // 检查用户名、密码、确认密码字串的有效性
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(R.string.password_not_null));
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_not_null));
            return;
        }
        // Valid length is 6 to 16 characters inclusive; for example, "abc12" (5 characters) fails
        // here and a 17-character value fails on the next check.
        if (password.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (confirmPassword.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_short_six));
            return;
        }
        if (confirmPassword.length() > 16) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (!AppUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));
            return;
        }
        // Both passwords must contain only letters and digits; this runs after the length checks,
        // so a too-short value gets the length message first.
        if (AppUtils.containsNonAlphanumeric(password)) {
            ToastUtils.showToast(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        if (AppUtils.containsNonAlphanumeric(confirmPassword)) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        // Matching is checked last, so a mismatch is reported only once both values are
        // individually valid.
        if (!confirmPassword.equals(password)) {
            ToastUtils.showToast(this, getString(R.string.password_compare_fail));
            return;
        }

        doRegister();
    }

    private void doRegister() {
        RegisterApi.register(username, password);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 注册结果回调
    @Subscribe(
            threadMode = ThreadMode.MainThread
    )
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        // Only result code "0" counts as success; success closes the page, and any other code
        // shows the server's result message and keeps the form open.
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            ToastUtils.showToast(this, "\u6ce8\u518c\u6210\u529f!");
            finish();
        } else {
            ToastUtils.showToast(this, registerResponseBean.getHead().getResultMsg());
        }
    }

}
