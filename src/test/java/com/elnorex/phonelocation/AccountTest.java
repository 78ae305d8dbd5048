/*
 * Robolectric tests of the account screens: login, register with and without an SMS code, adding a
 * friend, and the checks each form makes before it sends anything. Each test types into real
 * activities and clicks buttons. It then checks the toast, whether the screen finished or opened
 * another, and what the server returns through api(). Accounts are created on the server first
 * with api().register or signIn.
 */
package com.elnorex.phonelocation;

import android.view.View;
import android.widget.CheckBox;

import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends UserScreensBase {

    /**
     * Both numbers pass AppUtils.isPhoneNumber, so the form checks let them through to the server.
     */
    private static final String PHONE = "13800000001";
    private static final String FRIEND = "13900000002";
    /**
     * Each array lists field ids in the order the values are passed with it. For example,
     * LOGIN_FIELDS with PHONE, "abc123" fills the account field, then the password field.
     */
    private static final int[] LOGIN_FIELDS = {R.id.account_edt, R.id.pwd_edt};
    private static final int[] REGISTER_FIELDS = {R.id.account_edt, R.id.pwd_edt, R.id.con_edt};
    private static final int[] SMS_FIELDS = {R.id.account_edt, R.id.etSmsCode, R.id.pwd_edt, R.id.con_edt};

    /** 登录：密码错误时显示服务端的提示并清空密码；正确时进主页并保存账号；没有短信注册配置时注册走普通注册 */
    @Test
    public void login() {
        api().register(new RegisterUserDto(PHONE, "abc123"));
        LoginActivity login = start(LoginActivity.class, null);
        type(login, LOGIN_FIELDS, PHONE, "abc999");
        // abc999 passes every input check, so this message has to come from the server.
        assertEquals("用户名或密码错误", clickForToast(login, R.id.ivLogin));
        assertEquals("", text(login, R.id.pwd_edt));
        login.findViewById(R.id.register).performClick();
        assertOpens(RegisterActivity.class);

        type(login, LOGIN_FIELDS, PHONE, "abc123");
        login.findViewById(R.id.ivLogin).performClick();
        assertOpens(MainActivity.class);
        assertEquals(PHONE, CacheUtils.getUserPassword().getUserName());
        assertEquals(PHONE, CacheUtils.getLoginData().getUserName());
    }

    /** 注册：成功后回登录页、账号可登录；重复注册显示服务端的提示 */
    @Test
    public void register() {
        // The first pass registers the account, and the second repeats it and expects the
        // duplicate message. Login succeeds after both because the first account stays.
        for (String toast : new String[]{"注册成功!", "用户已存在"}) {
            RegisterActivity register = start(RegisterActivity.class, null);
            type(register, REGISTER_FIELDS, PHONE, "abc123", "abc123");
            ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
            assertEquals(toast, clickForToast(register, R.id.ivRegister));
            assertEquals(toast.equals("注册成功!"), register.isFinishing());
            assertTrue(api().login(new RegisterUserDto(PHONE, "abc123")).success());
        }
    }

    /** 短信注册：验证码到达短信网关，90 秒内不能再取；错误的验证码显示服务端提示；正确的注册成功回登录页 */
    @Test
    public void registerBySmsCode() {
        RegisterSmsActivity register = start(RegisterSmsActivity.class, null);
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        type(register, new int[]{R.id.account_edt}, PHONE);
        assertEquals("验证码已发送", clickForToast(register, R.id.tvGetSmsCode));
        View getCode = register.findViewById(R.id.tvGetSmsCode);
        // The code request is answered later, so the test waits until the button turns
        // unclickable, which marks the start of the countdown.
        waitFor(() -> !getCode.isClickable());
        // Advancing the main looper by 91 seconds runs the whole 90-second countdown.
        shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(getCode.isClickable());

        String code = server.smsCodeSentTo(PHONE);
        // The wrong code always differs from the one sent: 000000, or 111111 when 000000 was sent.
        type(register, SMS_FIELDS, PHONE, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        assertEquals("验证码错误", clickForToast(register, R.id.ivRegister));
        assertFalse(register.isFinishing());
        type(register, SMS_FIELDS, PHONE, code, "abc123", "abc123");
        register.findViewById(R.id.ivRegister).performClick();
        waitFor(register::isFinishing);
        assertTrue(api().login(new RegisterUserDto(PHONE, "abc123")).success());
    }

    /** 添加朋友：未注册的号码显示未安装提示（101）且不关闭；已注册的收到请求 */
    @Test
    public void addFriend() {
        api().register(new RegisterUserDto(FRIEND, "abc123"));
        signIn(PHONE, "abc123");
        AddFriendActivity add = start(AddFriendActivity.class, null);
        // 13700000003 was never registered, so the not-installed hint should appear.
        type(add, new int[]{R.id.etPhone}, "13700000003");
        add.findViewById(R.id.btAdd).performClick();
        waitFor(() -> add.findViewById(R.id.tvNotInstall).getVisibility() == View.VISIBLE);
        assertFalse(add.isFinishing());

        type(add, new int[]{R.id.etPhone, R.id.etName}, FRIEND, "老王");
        assertEquals("发送请求成功", clickForToast(add, R.id.btAdd));
        assertTrue(add.isFinishing());
        // Signing in as FRIEND makes later calls carry FRIEND's account, so the request list read
        // is FRIEND's and its first entry is the sender, PHONE.
        signIn(FRIEND, "abc123");
        assertEquals(PHONE, api().getRequestAddList(new FriendListDto()).getData().getContent().get(0).getUserName());
    }

    /** 各表单的输入检查：按代码的先后给出提示，不发请求 */
    @Test
    public void inputChecks() {
        // Each row holds the field values and then the expected toast, and breaks one rule while
        // the earlier ones pass. For example, "13800" has 5 characters, "abcdefghij1234567" has
        // 17, "23800000001" starts with 2 and "abc_123" has an underscore.
        assertToasts(start(LoginActivity.class, null), R.id.ivLogin, LOGIN_FIELDS, new String[][]{
                {"", "abc123", "用户名不能为空"},
                {PHONE, "", "密码不能为空"},
                {"13800", "abc123", "用户名不能少于6位"},
                {PHONE, "abc12", "密码不能少于6位"},
                {PHONE, "abcdefghij1234567", "密码不能超过16位"},
                {"23800000001", "abc123", "请输入正确的手机号码"},
                {PHONE, "abc_123", "密码只能包含字母和数字"}});

        // A fully valid form is refused only for the unticked agreement.
        RegisterActivity register = start(RegisterActivity.class, null);
        assertToasts(register, R.id.ivRegister, REGISTER_FIELDS, new String[][]{
                {PHONE, "abc123", "abc123", "请先勾选同意用户协议和隐私政策"}});
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        assertToasts(register, R.id.ivRegister, REGISTER_FIELDS, new String[][]{
                {"", "abc123", "abc123", "用户名不能为空"},
                {PHONE, "abc123", "", "确认密码不能为空"},
                {PHONE, "abc123", "abc12", "确认密码不能少于6位"},
                {"1380000000", "abc123", "abc123", "请输入正确的手机号码"},
                {PHONE, "abc123", "abc 123", "确认密码只能包含字母和数字"},
                {PHONE, "abc123", "abc124", "两次输入的密码不一致"}});

        RegisterSmsActivity sms = start(RegisterSmsActivity.class, null);
        // Getting a code checks the phone number even before the agreement is ticked.
        assertToasts(sms, R.id.tvGetSmsCode, SMS_FIELDS, new String[][]{{"1380000000", "", "", "", "请输入正确的手机号码"}});
        ((CheckBox) sms.findViewById(R.id.cbAgreement)).setChecked(true);
        assertToasts(sms, R.id.ivRegister, SMS_FIELDS, new String[][]{
                {PHONE, "", "abc123", "abc123", "验证码不能为空"},
                {PHONE, "123456", "abcdefghij1234567", "abcdefghij1234567", "密码不能超过16位"},
                {PHONE, "123456", "abc123", "abc321", "两次输入的密码不一致"}});

        signIn(PHONE, "abc123");
        // "1380000000a" has 11 characters but ends in a letter; PHONE is the signed-in user's own
        // number.
        assertToasts(start(AddFriendActivity.class, null), R.id.btAdd, new int[]{R.id.etPhone}, new String[][]{
                {"", "请输入朋友手机号码"}, {"1380000000a", "请输入正确的手机号码"}, {PHONE, "不能添加自己为好友"}});
    }
}
