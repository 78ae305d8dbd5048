package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: the local server runs in-process and starts empty for each test; the screens a test
 * starts are closed after it, as the system would, so their EventBus subscribers do not answer later tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LocalServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * EventBus outlives a test but the main looper's queue does not: an event posted as a test ends can leave the bus's
     * main-thread poster waiting for a dropped message, and then no event reaches a screen again. Restart it.
     */
    @Before
    public void startServer() throws ReflectiveOperationException {
        server = LocalServer.start();
        // reset() empties the server, so each test begins with no users.
        server.reset();
        // The field is looked up by name; if this EventBus has no such field, every test fails
        // here.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).handleMessage(null);
    }

    @After
    public void closeScreens() throws InterruptedException {
        // About 200 ms in all.
        for (int i = 0; i < 10; i++) { // let replies still on their way arrive while this test's looper runs
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Open dialogs are dismissed before their screens are destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        destroy(true);
    }

    /** Starts a screen; screens that have finished are destroyed first, as the system would. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        destroy(false);
        // setup() takes the screen through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Restarts a started screen as the system does after a rotation; returns the new instance. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T restart(T screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                // The controller now holds the new instance, so a later destroy reaches it.
                return (T) controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started: " + screen);
    }

    private void destroy(boolean all) {
        // Removing through the iterator keeps the loop valid while entries are dropped.
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (all || controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Runs the main looper until the condition holds: network work posts its results back to it. */
    protected static void waitFor(BooleanSupplier condition) {
        // 200 rounds of 25 ms give up after about 5 seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static CommonApiService api() {
        // Calls made through this service run on the test thread and return their results
        // directly.
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** Registers the user on the server and logs in as the app does, so later calls carry its token. */
    protected static LoginVO signIn(String userName, String password) {
        // The register result is ignored, so a user who already exists is fine. The login that
        // follows must succeed.
        api().register(new RegisterUserDto(userName, password));
        DataResponse<LoginVO> login = api().login(new RegisterUserDto(userName, password));
        assertTrue(login.getMessage(), login.success());
        // Caches the login data and the credentials, as the app does after logging in.
        CacheUtils.setLoginData(login.getData());
        CacheUtils.setUserNamePassword(userName, password);
        return login.getData();
    }
}
