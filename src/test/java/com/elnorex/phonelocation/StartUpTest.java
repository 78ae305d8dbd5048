/*
 * Follows WelcomeActivity on first launch, where the agreement dialog decides whether the app
 * exits or moves on, and on later launches with a saved login. Each move to another screen is
 * checked with assertOpens, which advances the main clock until an activity start is recorded.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.dialog.FirstProtocolDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartUpTest extends UserScreensBase {

    /** 首次运行：协议框，不同意即退出；链接打开两份协议；同意后登记设备、进登录页，注册走服务端配置的短信注册 */
    @Test
    public void firstRunAgreementThenLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        // Waits for the agreement dialog specifically, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstProtocolDialog);
        Dialog refused = ShadowDialog.getLatestDialog();
        // The secondary button refuses the agreement, which finishes WelcomeActivity.
        refused.findViewById(R.id.tvSecondary).performClick();
        assertTrue(welcome.isFinishing());

        start(WelcomeActivity.class, null);
        // Comparing against the refused dialog makes sure the new launch's dialog is the one read.
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        String[] titles = {"《用户协议》", "《隐私政策》"};
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int type = 0; type < 2; type++) {
            // Each link's span must cover the matching title, so links[0] is the user agreement
            // and links[1] the privacy policy.
            assertEquals(titles[type], text.subSequence(text.getSpanStart(links[type]), text.getSpanEnd(links[type])).toString());
            links[type].onClick(content);
            // ProtocolActivity receives type 0 or 1 for the clicked link. A missing extra reads as
            // -1 and fails the check.
            assertEquals(type, assertOpens(ProtocolActivity.class).getIntExtra("type", -1));
        }
        dialog.findViewById(R.id.tvPrimary).performClick();
        assertOpens(LoginActivity.class);
        // Agreeing registers the device, so the server's device-user count reaches 1.
        waitFor(() -> server.deviceUserCount() == 1);

        start(LoginActivity.class, null).findViewById(R.id.register).performClick();
        assertOpens(RegisterSmsActivity.class);
    }

    /** 保存过账号密码：不再显示协议框，自动登录成功进主页；保存的密码已不对时回登录页 */
    @Test
    public void savedLoginAutoLogsIn() {
        signIn("13800000001", "abc123");
        // is_read_protocol set to true keeps the agreement dialog from showing.
        SharePreferenceUtils.put("is_read_protocol", true);
        start(WelcomeActivity.class, null);
        assertOpens(MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FirstProtocolDialog);

        // A wrong saved password makes the automatic login fail, so the app returns to the login
        // page.
        CacheUtils.setUserNamePassword("13800000001", "abc999");
        start(WelcomeActivity.class, null);
        assertOpens(LoginActivity.class);
    }
}
