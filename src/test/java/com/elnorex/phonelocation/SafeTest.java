/*
 * Covers the safety features: the map and police call on the safe tab, posting the user's
 * location, help-line dialing, location sharing, and the daily step timer. Most tests start from
 * mainWithFix, which signs in, grants location permissions and simulates a GPS fix at LAT/LNG
 * before MainActivity starts. The checks read the map centre, LocationCache, the server's last
 * location and recorded intents. Which permissions are granted on the application shadow decides
 * whether a click dials straight away or asks first.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.activity.LocationShareFragment;
import com.elnorex.phonelocation.activity.SafeFragment;
import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 安全页（定位、一键报警）、求助电话页、发现页的位置分享，以及主界面启动的计步
 */
public class SafeTest extends AppTest {

    /**
     * Fixed coordinates of the simulated fix. Some checks compare them exactly, so the same
     * doubles must reach the map unchanged.
     */
    private static final double LAT = 31.2304;
    private static final double LNG = 121.4737;

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** 设备有一次 GPS 定位，主界面已登录打开 */
    private MainActivity mainWithFix() {
        signIn("13800000011", "abc123");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated before MainActivity starts, so it is already present when the app
        // asks for a location.
        shadowOf(manager).simulateLocation(fix);
        return start(MainActivity.class, null);
    }

    /**
     * Returns the view of the first visible fragment of the given type, or null, so it can serve
     * as a waitFor condition.
     */
    private static <T extends Fragment> View shownFragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void safeTabShowsFixAndCallsPolice() {
        MainActivity main = mainWithFix();
        main.findViewById(R.id.menuSafe).performClick();
        waitFor(() -> shownFragment(main, SafeFragment.class) != null);
        View safe = shownFragment(main, SafeFragment.class);
        MapView map = safe.findViewById(R.id.bmapView);
        // Exact == comparison: the map centre must carry the same double as the fix.
        waitFor(() -> map.getMap().getMapStatus().target.latitude == LAT);
        MapStatus status = map.getMap().getMapStatus();
        assertEquals(LNG, status.target.longitude, 0);
        // A fresh LocationCache reads back the latitude the app stored.
        assertEquals(LAT, new LocationCache(main).getLatitude(), 0);

        // CALL_PHONE is granted before the click, so the police button starts ACTION_CALL at once
        // instead of a permission request.
        grant(Manifest.permission.CALL_PHONE);
        safe.findViewById(R.id.btnCallPolice).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void homeTabPostsTheFixForFriendsToSee() {
        mainWithFix();
        // Polls until the server holds a last location for the signed-in user, then compares it
        // within 1e-6 of the fix.
        waitFor(() -> api().lastLocation(new LastLocationDto()).success());
        LocationHistory posted = api().lastLocation(new LastLocationDto()).getData();
        assertEquals(LAT, posted.getLatituide(), 1e-6);
        assertEquals(LNG, posted.getLogituide(), 1e-6);
    }

    @Test
    public void helpNumbersDialAfterPermission() {
        signIn("13800000012", "abc123");
        SafeHelperActivity helper = start(SafeHelperActivity.class, null);
        assertEquals("800012345", ((TextView) helper.findViewById(R.id.tvQQ)).getText().toString());

        helper.findViewById(R.id.tv110).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without CALL_PHONE, the click records a permission-request activity
        // (ACTION_REQUEST_PERMISSIONS) instead of a call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(helper).getNextStartedActivity().getAction()); // 先申请，不拨号
        ShadowActivity.PermissionsRequest request = shadowOf(helper).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        grant(Manifest.permission.CALL_PHONE);
        // Grants the permission and replays the result as GRANTED, after which the pending 110
        // call is started.
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:110", shadowOf(helper).getNextStartedActivity().getDataString());

        helper.findViewById(R.id.tv95518).performClick();
        // The permission is now held, so the second number dials directly.
        assertEquals("tel:95518", shadowOf(helper).getNextStartedActivity().getDataString());
    }

    @Test
    public void discoverTabSharesLocationLink() {
        MainActivity main = mainWithFix();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.menuSafe).performClick();
        waitFor(() -> shownFragment(main, SafeFragment.class) != null);
        shownFragment(main, SafeFragment.class).findViewById(R.id.menuShareLocation).performClick();
        waitFor(() -> shownFragment(main, LocationShareFragment.class) != null
                && shownFragment(main, LocationShareFragment.class).findViewById(R.id.tvContent) != null);
        View share = shownFragment(main, LocationShareFragment.class);
        assertEquals("发现", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

        // The share trigger tvLocation is looked up inside the map view.
        share.findViewById(R.id.bmapView).findViewById(R.id.tvLocation).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser; the actual ACTION_SEND intent is inside its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Expects "location=31.2304,121.4737" (Double.toString of each coordinate). The full text
        // is the failure message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("location=" + LAT + "," + LNG));
    }

    @Test
    public void mainStartsStepServiceAndTimesTheDay() {
        signIn("13800000013", "abc123");
        // Seeds a past date with 50000 ms already counted.
        SharePreferenceUtils.put("STEPS_TODAY_DATE", "2000-01-01");
        SharePreferenceUtils.put("STEPS_TIME", 50000L);
        MainActivity main = start(MainActivity.class, null);
        assertEquals(TodayStepService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The stale day's 50000 is dropped: 0 + 1000 = 1000 right after start.
        assertEquals(1000L, SharePreferenceUtils.get("STEPS_TIME", 0L)); // 新的一天从 0 计起
        // Advancing the main looper clock 3 s adds 1000 per second: 1000 + 3000 = 4000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4000L, SharePreferenceUtils.get("STEPS_TIME", 0L));

        main.finish();
        start(MainActivity.class, null);
        // Same day after restart: 4000 + 1000 = 5000, so the count continues instead of resetting.
        assertEquals(5000L, SharePreferenceUtils.get("STEPS_TIME", 0L)); // 同一天接着计
    }
}
