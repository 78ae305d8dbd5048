/*
 * Tests the main screen. It covers the three tabs and their titles, the side drawer, tabs after a
 * restart, logout, account deletion and answering pending friend requests at launch. Tests sign in
 * through the base class, click views and check the server through api(). shownTab scans the
 * fragment manager and asserts that at most one fragment is visible, so a tab switch that leaves
 * two shown fails at once.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.LocationShareFragment;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.SafeFragment;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.fragment.AttentionFragment;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ScreenTest {

    private static final String ME = "13800000001";

    /**
     * Returns the class of the single non-hidden fragment, or null if all are hidden. A second
     * visible fragment trips the assertEquals(null, shown) check.
     */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchFragmentsAndTitlesAndRightIconOpensDrawer() {
        signIn(ME, PW);
        MainActivity main = startMain();
        assertEquals(ME, text(main, R.id.tvUserName));
        assertEquals("手机定位", text(main, R.id.toolbar_title));
        assertEquals(AttentionFragment.class, shownTab(main));
        click(main, R.id.menuSafe);
        waitFor(() -> shownTab(main) == SafeFragment.class);
        assertEquals("安全", text(main, R.id.toolbar_title));
        click(main, R.id.menuShareLocation);
        waitFor(() -> shownTab(main) == LocationShareFragment.class);
        assertEquals("发现", text(main, R.id.toolbar_title));
        click(main, R.id.menuHome);
        waitFor(() -> shownTab(main) == AttentionFragment.class);
        assertEquals("手机定位", text(main, R.id.toolbar_title));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        click(main, R.id.rightIcon);
        // 20 steps of 50 ms give a second of simulated time. Each computeScroll call advances the
        // drawer's scroller by hand.
        for (int i = 0; i < 20; i++) { // the slide moves when the drawer is drawn, which a test does not do
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // The drawer sits on the end side, so END is checked.
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void restartedMainScreenReusesItsRestoredTabs() {
        signIn(ME, PW);
        MainActivity main = startMain();
        click(main, R.id.menuSafe);
        waitFor(() -> shownTab(main) == SafeFragment.class);
        // Only the home and safety tabs existed before the restart. Exactly two fragments
        // afterwards means the restored ones were reused rather than copies added beside them.
        MainActivity restarted = restart(main);
        waitFor(() -> shownTab(restarted) == AttentionFragment.class);
        assertEquals(2, restarted.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void logOutClearsTheSavedLoginAndOpensLogin() {
        signIn(ME, PW);
        MainActivity main = startMain();
        click(main, R.id.tvLogout);
        click(dialog(), R.id.tvConfirm);
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }

    @Test
    public void deleteAccountNeedsThePasswordThenRemovesTheUser() {
        signIn(ME, PW);
        MainActivity main = startMain();
        click(main, R.id.tvDeleteAccount);
        click(dialog(), R.id.tv_primary);
        Dialog password = dialog();
        ((EditText) password.findViewById(R.id.etName)).setText("wrong1");
        click(password, R.id.tvConfirm);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(password.isShowing());
        assertTrue(api().login(new RegisterUserDto(ME, PW)).success());

        ((EditText) password.findViewById(R.id.etName)).setText(PW);
        click(password, R.id.tvConfirm);
        waitFor(() -> "注销成功，该账号已永久删除！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isShowing());
        // After deletion the same credentials no longer log in, and the login screen is started.
        assertFalse(api().login(new RegisterUserDto(ME, PW)).success());
        next(main, LoginActivity.class);
    }

    @Test
    public void pendingRequestsAskOneAfterAnotherAcceptBefriendsRefuseDenies() {
        signIn(ME, PW);
        // Both accounts send ME a request. The later sender is asked about first.
        for (String other : new String[]{"13800000002", "13800000003"}) {
            signIn(other, PW);
            api().requestFriend(new RequestFriendDto().setOtherUserName(ME).setFriendRemark("me"));
        }
        signIn(ME, PW);
        MainActivity main = startMain();
        waitFor(() -> dialog() instanceof HintDialog);
        Dialog first = dialog();
        assertEquals("13800000003正在请求关注你", text(first, R.id.tvContent));
        click(first, R.id.tvConfirm);
        Dialog second = dialog();
        // Each request gets its own dialog, not the first one reused.
        assertNotSame(first, second);
        assertEquals("13800000002正在请求关注你", text(second, R.id.tvContent));
        click(second, R.id.tvCancel);

        // An empty pending list means both answers reached the server.
        waitFor(() -> api().getRequestAddList(new FriendListDto()).getData().getContent().isEmpty());
        List<JPushBean> all = api().getAllRequestList(new FriendListDto()).getData().getContent();
        // In the full list the accepted request comes first and the denied one second.
        assertEquals(FriendRequestStatusEnum.ACCEPT, all.get(0).getRequestStatus());
        assertEquals(FriendRequestStatusEnum.DENIED, all.get(1).getRequestStatus());
        // Only the accepted sender became a friend, and the friendship shows from both sides.
        assertEquals("13800000003", api().friendList(new FriendListDto()).getData().getContent().get(0).getUserName());
        assertEquals(1, api().friendList(new FriendListDto()).getData().getContent().size());
        signIn("13800000003", PW);
        assertEquals(ME, api().friendList(new FriendListDto()).getData().getContent().get(0).getUserName());
    }
}
