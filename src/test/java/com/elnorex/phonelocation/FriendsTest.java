/*
 * Drives the friend features through real screens under Robolectric: paging on the home list, the
 * friend list fragment after a detach and attach, and the add-friend flow that needs a paid
 * location feature. Each test signs accounts in through the base class. It then clicks views and
 * uses waitFor for replies that come back asynchronously. The pay screen is detected by reading
 * the next activity started from the main screen's shadow.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.dialog.AddAttentionDialog;
import com.elnorex.phonelocation.json.GsonHelper;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendsTest extends ScreenTest {

    private static final String ME = "13800000001";
    private static final String FRIEND = "13800000002";

    /**
     * Works on whatever dialog() returns, so the latest dialog must be an AddAttentionDialog or
     * the cast fails. The name field always gets the same remark, so only the phone varies between
     * calls. The dialog is returned so callers can wait on its state.
     */
    private static AddAttentionDialog request(String phone) {
        AddAttentionDialog add = (AddAttentionDialog) dialog();
        ((EditText) add.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) add.findViewById(R.id.etName)).setText("妈妈");
        click(add, R.id.tv_add);
        return add;
    }

    @Test
    public void homeListLoadsMorePagesUntilTheLast() {
        // With eleven friends the list starts at 11 items and one pull-up brings it to 12. So the
        // second page holds a single friend and is the last.
        befriend(ME, "friend", phones(11));
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 11); // the add-friend header and the first page
        pullUp(main.findViewById(R.id.swipeToLoadLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The loading dialog of the second page is held so the test can wait for it to close
        // before the last pull-up. Otherwise the final check could not tell the old load from a
        // new one.
        Dialog loading = dialog();
        waitFor(() -> !loading.isShowing());

        pullUp(main.findViewById(R.id.swipeToLoadLayout)); // past the last page nothing more is asked for
        // Passes when the latest dialog is not a progress dialog or is no longer showing.
        assertFalse(dialog() instanceof ProgressDialog && dialog().isShowing());
    }

    @Test
    public void friendListViewMadeAgainShowsTheFriendsAgain() {
        befriend(ME, "friend", FRIEND);
        FriendActivity friends = start(FriendActivity.class, null);
        FragmentManager manager = friends.getSupportFragmentManager();
        // The first fragment is taken as the list. Detach destroys its view and attach builds a
        // new one, so the recycler is looked up only after the attach.
        Fragment list = manager.getFragments().get(0);
        manager.beginTransaction().detach(list).commitNow(); // as a pager or the back stack does
        manager.beginTransaction().attach(list).commitNow();
        RecyclerView recycler = list.getView().findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
    }

    @Test
    public void addFriendNeedsAPaidFeatureThatHasNotExpired() {
        // FRIEND signs in first so the account exists and can be requested later. ME signs in last
        // and stays the active user.
        signIn(FRIEND, PW);
        signIn(ME, PW);
        MainActivity main = startMain();
        click(main, R.id.llAddFriend);
        // With no paid feature yet, the prompt's primary button starts the pay screen instead of
        // the add dialog.
        click(dialog(), R.id.tvPrimary);
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LoginVO paid = buyLocation(ME);
        click(main, R.id.llAddFriend);
        click(dialog(), R.id.tvPrimary);
        AddAttentionDialog add = request("13912345678");
        // An unregistered number shows notInstall and keeps the dialog open, so the same dialog is
        // filled again with FRIEND.
        waitFor(() -> add.findViewById(R.id.notInstall).getVisibility() == View.VISIBLE);
        request(FRIEND);
        waitFor(() -> !add.isShowing());
        signIn(FRIEND, PW);
        assertEquals(ME, api().getRequestAddList(new FriendListDto()).getData().getContent().get(0).getUserName());

        // The cached features are replaced by a location feature whose expiry lies in the past.
        // The login is still stored, but the paid check should fail again.
        List<UserFeatureVO> expired = GsonHelper.fromJson("[{\"feature\":\"LOCATION\",\"expireTime\":\"2020-01-01T00:00:00.000+08:00\"}]",
                new TypeToken<List<UserFeatureVO>>() {}.getType());
        CacheUtils.setLoginData(paid.setUserFeatures(expired));
        click(main, R.id.llAddFriend);
        click(dialog(), R.id.tvPrimary);
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstAddIsFreeOnlyOnce() {
        signIn(FRIEND, PW);
        signIn("13800000003", PW);
        signIn(ME, PW);
        MainActivity main = startMain();
        // Show, dismiss, then show again on the same instance. request() then fills this dialog,
        // since dialog() returns the latest one.
        AddAttentionDialog first = new AddAttentionDialog(main);
        first.show();
        first.dismiss();
        first.show(); // shown again, it still hears the reply
        request(FRIEND);
        waitFor(() -> "发送请求成功，对方同意后您将获取对方位置".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the free first add did not lead to the pay screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        new AddAttentionDialog(main).show();
        request("13800000003");
        // A second add by the same user leads to the pay screen, and no request is recorded: the
        // third account's pending list is empty.
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000003", PW);
        assertTrue(api().getRequestAddList(new FriendListDto()).getData().getContent().isEmpty());
    }
}
