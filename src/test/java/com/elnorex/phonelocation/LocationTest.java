/*
 * Tests the map screen that shows friends' locations, opened from the main screen, and the screens
 * it leads to. These are navigation choices, the friend picker, history with street view and the
 * demo. locationOfFirstFriend is the shared setup. It befriends two accounts, records two points
 * for the first, and waits until the map shows the later point. Tests then drive the arrows, the
 * picker and pushes, and wait with waitFor because results arrive asynchronously. Toasts are read
 * from ShadowToast and started screens from activity shadows.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.ExperienceActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.HistoryAndPanoramaActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.gta.utils.thirdParty.jPush.JPushManager;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends ScreenTest {

    private static final String ME = "13800000001";
    private static final String F1 = "13800000002";
    private static final String F2 = "13800000003";

    /** The map screen, opened from the main screen's location entry. */
    private LocationActivity openMap() {
        MainActivity main = startMain();
        click(main, R.id.tvLocation);
        return next(main, LocationActivity.class);
    }

    /** The map screen opened from the main screen, once it shows the first friend's location. */
    private LocationActivity locationOfFirstFriend() {
        // The tests expect the friends to be named friend0 and friend1 in order. F1 records two
        // points, and the screen must show the later one. Navigation later points at that same
        // latitude and longitude, 39.92,116.42.
        befriend(ME, "friend", F1, F2);
        signIn(F1, PW);
        locate(39.90, 116.40, "前门");
        locate(39.92, 116.42, "东直门");
        signIn(ME, PW);
        LocationActivity location = openMap();
        waitFor(() -> shows(location, R.id.tvContent, "【当前位置】东直门"));
        assertEquals(F1, text(location, R.id.tvPhone));
        assertEquals("friend0", text(location, R.id.tvName));
        return location;
    }

    /**
     * Polls because the toast may appear after the click has returned.
     */
    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendsLastLocationShowsAndArrowsStepThroughFriends() {
        LocationActivity location = locationOfFirstFriend();
        click(location, R.id.previous);
        // At the first friend, previous only shows a toast and the shown friend stays.
        toast("已是第一个好友");
        click(location, R.id.next);
        waitFor(() -> shows(location, R.id.tvPhone, F2));
        // F2 never recorded a point, so switching to it shows a toast and leaves no coordinates.
        toast("该好友暂未使用定位");
        click(location, R.id.navi); // no point of the previous friend is kept for this one
        assertFalse(dialog() instanceof MapTipsDialog);
        click(location, R.id.next);
        toast("已是最后一个好友");
        click(location, R.id.previous);
        waitFor(() -> shows(location, R.id.tvPhone, F1));

        // With no active network, next only shows a toast and no loading dialog stays open.
        ConnectivityManager connectivity = (ConnectivityManager) location.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(location, R.id.next);
        toast("请连接网络");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aFriendWhoLeavesWhileShownIsDroppedFromTheSwitcher() {
        LocationActivity location = locationOfFirstFriend();
        click(location, R.id.next);
        waitFor(() -> shows(location, R.id.tvPhone, F2));
        signIn(F2, PW);
        // F2 deletes its own account while shown. The push to ME is then expected to reload the
        // friends, which drops F2 and falls back to F1.
        api().deleteUserBySelf(new DeleteUserBySelfDto(PW));
        signIn(ME, PW);
        JPushManager.getInstance().deliverMessage("1", 0, "{\"sendType\":2,\"requestStatus\":\"ACCEPT\",\"otherUserName\":\"" + F1 + "\"}", "");
        waitFor(() -> shows(location, R.id.tvPhone, F1));
    }

    @Test
    public void homeListRefreshLeavesTheMapScreensFriendsAlone() {
        signIn(ME, PW);
        LocationActivity location = openMap();
        // ME has no friends here. The screen's own load must finish before the event posts.
        waitFor(() -> !dialog().isShowing());
        EventBus.getDefault().post(new PayResultEvent().setSucces(true)); // as the pay screen reports, the home list reloads
        Dialog homeLoading = dialog();
        waitFor(() -> !homeLoading.isShowing());
        // Runs queued main-thread work from the reload before checking the map screen's layouts.
        shadowOf(Looper.getMainLooper()).idle();
        // With no friends the seek layout stays visible and the friend layout stays hidden after
        // the home list reloads.
        assertEquals(View.VISIBLE, location.findViewById(R.id.seekLayout).getVisibility());
        assertEquals(View.GONE, location.findViewById(R.id.friendLayout).getVisibility());
    }

    @Test
    public void loadingShowsOnTheScreenInFront() {
        signIn(ME, PW);
        LoginVO paid = buyLocation(ME);
        // Granting storage write lets the share step go on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationActivity location = openMap();
        click(location, R.id.rightIcon);
        // Two prompts are confirmed in turn, one through tv_primary and the next through
        // tvPrimary.
        click(dialog(), R.id.tv_primary);
        click(dialog(), R.id.tvPrimary);
        Dialog sharing = dialog();
        waitFor(() -> !sharing.isShowing()); // the app's QR code is made and shared

        // An empty feature list means no paid location, so the same entry now leads to the pay
        // screen.
        CacheUtils.setLoginData(paid.setUserFeatures(new ArrayList<>())); // the paid time has run out
        click(location, R.id.rightIcon);
        click(dialog(), R.id.tv_primary);
        PayActivity pay = next(location, PayActivity.class);
        // The next dialog must be built on the pay screen, the one in front. Its context is a
        // wrapper whose base is that PayActivity.
        assertSame(pay, ((ContextWrapper) dialog().getContext()).getBaseContext());
    }

    @Test
    public void navigationOffersTheInstalledMapApps() {
        LocationActivity location = locationOfFirstFriend();
        click(location, R.id.navi);
        assertTrue(dialog() instanceof MapTipsDialog);
        click(dialog(), R.id.tvAmap);
        // No matching package is installed, so the first option only shows a toast.
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a package under this name in the shadow package manager makes the second
        // option start navigation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        click(location, R.id.navi);
        click(dialog(), R.id.tvBaidu);
        Intent navigation = shadowOf(location).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        // The intent targets that package and carries the friend's later point.
        assertTrue(navigation.getData().toString().contains("latlng:39.92,116.42"));
    }

    @Test
    public void friendPickedFromTheListIsShown() {
        LocationActivity location = locationOfFirstFriend();
        click(location, R.id.friendList);
        Intent pick = shadowOf(location).getNextStartedActivity();
        Activity friends = start(FriendActivity.class, pick);
        RecyclerView list = friends.findViewById(R.id.recycler);
        // Also waits for a bound holder at position 1, since the click needs its item view.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        click(list.findViewHolderForAdapterPosition(1).itemView, R.id.btnLocation);
        assertTrue(friends.isFinishing());
        // Robolectric does not pass a result between activities on its own, so the picker's result
        // intent is handed to the map screen directly.
        shadowOf(location).receiveResult(pick, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        waitFor(() -> shows(location, R.id.tvPhone, F2));
        assertEquals("friend1", text(location, R.id.tvName));
    }

    @Test
    public void pagingThroughThePickerLeavesTheShownFriend() {
        // Eleven friends: the picker shows ten at first and the eleventh after a pull-up.
        befriend(ME, "friend", phones(11));
        LocationActivity location = openMap();
        waitFor(() -> shows(location, R.id.tvName, "friend0"));
        click(location, R.id.friendList);
        Activity friends = start(FriendActivity.class, shadowOf(location).getNextStartedActivity());
        RecyclerView list = friends.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolls to the last of the ten rows and idles so the pull-up can load the next page.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(friends.findViewById(R.id.swipeToLoadLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading another page in the picker must not change the friend shown on the map screen.
        assertEquals("friend0", text(location, R.id.tvName));
    }

    @Test
    public void historyShowsThreeDaysAndDrawsTheTrackOfTheDayWithStreetView() {
        LocationActivity location = locationOfFirstFriend();
        click(location, R.id.switchover);
        HistoryAndPanoramaActivity history = next(location, HistoryAndPanoramaActivity.class);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        assertEquals("今天", text(history, R.id.tvDay1));
        assertEquals("昨天", text(history, R.id.tvDay2));
        // The third label is the month and day two days back. Calendar.MONTH is zero-based, hence
        // the +1.
        assertEquals((twoDaysAgo.get(Calendar.MONTH) + 1) + "月" + twoDaysAgo.get(Calendar.DATE) + "日", text(history, R.id.tvDay3));

        BaiduMap map = ((TextureMapView) history.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> map.getMapStatus().zoom == 13f); // from the ~2.8 km between the track's ends
        // The target is the midpoint of the two points: (39.90+39.92)/2 = 39.91 and
        // (116.40+116.42)/2 = 116.41.
        assertEquals(39.91, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.41, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(View.VISIBLE, history.findViewById(R.id.panorama).getVisibility());
        click(history, R.id.tvDay2);
        // Only today has points, so the tab for yesterday shows a toast.
        toast("没有找到昨天历史轨迹记录");
    }

    @Test
    public void streetViewOpensAtTheFriendsPoint() {
        LocationActivity location = locationOfFirstFriend();
        click(location, R.id.panorama);
        Activity panorama = next(location, PanoramaActivity.class);
        // The street view screen receives the friend's point as a parcelable LatLng extra under
        // "latLng".
        LatLng point = panorama.getIntent().getParcelableExtra("latLng");
        assertEquals(39.92, point.latitude, 1e-9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panorama.findViewById(R.id.panorama).getVisibility());
        // No toast at all means no error was reported while the view loaded.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void experienceFromTheHomeTabShowsTheDemoFriend() {
        signIn(ME, PW);
        MainActivity main = startMain();
        click(main, R.id.llExperience);
        Activity demo = next(main, ExperienceActivity.class);
        // The demo friend's name is fixed text, with the simulation title shown above it.
        assertEquals("老婆/老公", text(demo, R.id.tvName));
        assertEquals(View.VISIBLE, demo.findViewById(R.id.simulationTitleLayout).getVisibility());
        click(demo, R.id.switchover);
        HistoryAndPanoramaActivity history = next(demo, HistoryAndPanoramaActivity.class);
        BaiduMap map = ((TextureMapView) history.findViewById(R.id.bmapView)).getMap();
        // Waits until zoom moves away from 18, once the demo track has been fitted.
        waitFor(() -> map.getMapStatus().zoom != 18f);
    }
}
