package com.elnorex.phonelocation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens started by a test are closed after it, so their EventBus subscribers do not answer later tests.
 * Users share one password; friends and locations are set up on the local server as the users themselves.
 */
public abstract class ScreenTest extends AppTest {

    /**
     * Every user signs in with this one password.
     */
    protected static final String PW = "abc123";
    /** The main screen, with the location permission it asks for granted. */
    protected MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return start(MainActivity.class, null);
    }

    /** Starts the screen that `from` asked for last, checking it is of the given class. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so the next call sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Each of `others` asks to follow `me` and `me` accepts, naming them `remark` + index; `me` stays signed in. */
    protected static void befriend(String me, String remark, String... others) {
        signIn(me, PW);
        for (int i = 0; i < others.length; i++) {
            signIn(others[i], PW);
            // The requester's own remark is always "friend"; `me` names them `remark` + index, as
            // "f0", "f1" for remark "f".
            api().requestFriend(new RequestFriendDto().setOtherUserName(me).setFriendRemark("friend"));
            signIn(me, PW);
            // Takes the first pending request; each one is accepted before the next is sent, so
            // this holds only while `me` had none pending before.
            long id = api().getRequestAddList(new FriendListDto()).getData().getContent().get(0).getId();
            api().processRequestTwoWay(new ProcessRequestFriendTwoWayDto(id, true, remark + i));
        }
    }

    /** The signed-in user buys a month of location, the server marks it paid, and the user signs in again to get it. */
    protected LoginVO buyLocation(String me) {
        // Always buys at 18.00, paying by Alipay.
        api().confirmOrder(new ConfirmOrderDto("LOCATION_1_MONTH", PayTypeEnum.ALIPAY_APP, "", "", new BigDecimal("18.00")));
        server.markPaid(server.lastOrderNo());
        // Signs in again to get the login data that comes with the purchase.
        return signIn(me, PW);
    }

    /** That many other users' phone numbers, 13900000010 on. */
    protected static String[] phones(int count) {
        String[] phones = new String[count];
        for (int i = 0; i < count; i++) {
            // i = 0 gives 13900000010 and i = 5 gives 13900000015; only count ≤ 90 keeps 11
            // digits.
            phones[i] = "139000000" + (10 + i);
        }
        return phones;
    }

    /** The signed-in user reports a location, as the backend records it. */
    protected static void locate(double latitude, double longitude, String address) {
        // The address goes into the JSON unescaped, so it must hold no quote or backslash.
        post("location/add_location", "{\"token\":\"" + CacheUtils.getLoginData().getToken() + "\",\"latituide\":" + latitude
                + ",\"logituide\":" + longitude + ",\"address\":\"" + address + "\"}");
    }

    private static void post(String path, String json) {
        try {
            // NO_PROXY keeps requests to the local server off any system proxy.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/xly/webcloud/" + path)
                    .openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 fails the test; an IOException is rethrown unchecked, so callers
            // need no throws clause.
            assertEquals(200, connection.getResponseCode());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Drags the list up by 200dp, as a finger asking for more at its end. */
    protected static void pullUp(View layout) {
        // Starts 300dp down and ends at a third of that, 100dp: a 200dp drag; at density 2 that is
        // 600px to 200px.
        float from = 300 * layout.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, from / 3, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, from / 3, 0));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        // Looks in the dialog's decor view, the same way as the View overload.
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Whether the screen has the view and it shows the text, for waiting on a reply. */
    protected static boolean shows(Activity activity, int id, String expected) {
        TextView view = activity.findViewById(id);
        // Gives false when the view is not there yet, so it can be polled while a reply is
        // pending.
        return view != null && expected.equals(view.getText().toString());
    }
}
