/*
 * Collects a phone number, SMS code and a password typed twice, checks them locally, and sends
 * registration through RegisterApi; the answers come back later as EventBus events handled on the
 * main thread. Asking for a code calls RegisterApi.sendSmsCode, and only when the SendSmsCodeEvent
 * reports success does a 90-second countdown lock the code button. The activity registers with
 * EventBus in initViews and unregisters in onDestroy, so both subscriber methods can only fire
 * between those two calls. A clickable agreement line opens ProtocolActivity for either document,
 * and registration is refused until its checkbox is ticked.
 */
package com.elnorex.phonelocation.activity;

import android.support.v4.content.ContextCompat;
import android.os.CountDownTimer;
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
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.RegisterApi;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterSmsActivity extends BaseActivity {

    private EditText accountEdit;

    private EditText smsCodeEdit;

    private EditText passwordEdit;

    private EditText confirmEdit;

    /**
     * Trimmed copies of the field text, filled by attemptRegister; submitRegister reads them, so
     * it must only run after validation has set them.
     */
    private String account;

    private String smsCode;

    private String password;

    private String confirmPassword;

    /**
     * Created once in initAgreement and reused for every resend; cancelled and cleared in
     * onDestroy so no tick touches the view after the activity is gone.
     */
    private SmsCountDownTimer timer;

    private TextView sendCodeView;

    private CheckBox agreementCheck;
    private TextView agreementText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_sms;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        setTitle("");
        showBackButton();
        initAgreement();
    }

    private void initAgreement() {
        ScreenUtils.setStatusBar(this, getResources().getColor(R.color.colorTheme));

        // 90 * 1000 ms with a 1000 ms interval gives about one tick per second for 90 seconds.
        timer = new SmsCountDownTimer(90 * 1000, 1000);

        smsCodeEdit = findViewById(R.id.etSmsCode);

        sendCodeView = findViewById(R.id.tvGetSmsCode);

        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);

        agreementText = findViewById(R.id.tvAgreement);
        agreementCheck = findViewById(R.id.cbAgreement);


        // The activity is the click listener for all four views, and onClick dispatches on the
        // view id.
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.ivRegister).setOnClickListener(this);
        findViewById(R.id.tvNowLogin).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("注册即同意《用户协议》和《隐私政策》");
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

        // Offsets index the 18-character text: 5 to 11 covers the first bracketed title
        // (characters 5 to 10), and 12 to the end covers the second, leaving the joining character
        // at 11 unlinked.
        ssb.setSpan(userAgreementSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacyPolicySpan, 12, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(ssb);

        // The color spans reuse the same offsets as the click spans, and the text is set a second
        // time so the colored version is what shows.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTheme)), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTheme)), 12, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the two
        // links would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
            case R.id.tvNowLogin:
                finish();

                break;
            case R.id.ivRegister:
                attemptRegister();
                break;
            case R.id.tvGetSmsCode:
                String username = accountEdit.getText().toString();
                // Only the phone format is checked before a code is requested; the other fields
                // are not needed yet.
                if (!AppUtils.isPhoneNumber(username)) {
                    ToastUtils.showToastWithDuration(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                // No countdown starts here; sendSmsEventBus starts it once the server's answer
                // arrives.
                RegisterApi.sendSmsCode(username);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so one message shows at a time:
     * network, agreement box, empty fields, length 6 to 16 for both passwords, phone format,
     * letters and digits only, then equality. For example, a 5-character password fails at the
     * length check before the phone format is ever tested.
     */
    private void attemptRegister() {

        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "");
            return;
        }
        if (!agreementCheck.isChecked()) {
            ToastUtils.showToast(this, "请先勾选同意用户协议和隐私政策");
            return;
        }
        // Trimming means a password typed with surrounding spaces is checked and sent without
        // them.
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, getString(R.string.sms_not_null));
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
        if (!AppUtils.isPhoneNumber(account)) {
            ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));
            return;
        }
        if (AppUtils.containsNonAlphanumeric(password)) {
            ToastUtils.showToast(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        if (AppUtils.containsNonAlphanumeric(confirmPassword)) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        // Equality is tested last, after each password has passed its own length and character
        // checks.
        if (!confirmPassword.equals(password)) {
            ToastUtils.showToast(this, getString(R.string.password_compare_fail));
            return;
        }
        submitRegister();
    }

    private void submitRegister() {
        // The outcome is not returned here; it arrives as a RegisterResponseBean on
        // registerEventBus.
        RegisterApi.registerBySmsCode(account, password, smsCode);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further onTick calls from writing to sendCodeView during
        // teardown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean bean) {
        // Result code "0" counts as success and closes the screen; any other code shows the
        // server's message and keeps the form for correction.
        if ("0".equals(bean.getHead().getResultCode())) {
            ToastUtils.showToast(this, "");
            finish();
        } else {
            ToastUtils.showToast(this, bean.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent event) {
        if (event != null) {
            ApiResponse apiResponse = event.getApiResponse();
            // A failed send leaves the button clickable so the user can retry at once; only
            // success starts the timer that disables it.
            if (apiResponse.success()) {
                ToastUtils.showToastWithDuration(activity, "验证码已发送", Toast.LENGTH_SHORT);
                timer.start();
            } else {
                ToastUtils.showToastWithDuration(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * An inner class so it can reach sendCodeView. Each tick disables the button and shows whole
     * seconds left, e.g. 45300 ms remaining shows 45 by integer division.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millis) {
            sendCodeView.setClickable(false);
            sendCodeView.setBackgroundResource(R.drawable.oval_gray15);
            sendCodeView.setText(millis / 1000 + "");

        }

        @Override
        public void onFinish() {
            // When time runs out the theme background and clickability come back, allowing another
            // request.
            sendCodeView.setText("");
            sendCodeView.setBackgroundResource(R.drawable.oval_theme_selector25);
            sendCodeView.setClickable(true);
        }
    }
}
