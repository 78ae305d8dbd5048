package com.elnorex.phonelocation;

import android.os.Looper;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: the local server runs in-process and starts empty for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LocalServer server;

    @Before
    public void startServer() {
        server = LocalServer.start();
        server.reset();
    }

    /** Runs the main looper until the condition holds: network work posts its results back to it. */
    protected static void waitFor(BooleanSupplier condition) {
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

    protected static CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** Registers the user on the server and logs in as the app does, so later calls carry its token. */
    protected static LoginVO signIn(String userName, String password) {
        api().register(new RegisterUserDto(userName, password));
        DataResponse<LoginVO> login = api().login(new RegisterUserDto(userName, password));
        assertTrue(login.getMessage(), login.success());
        CacheUtils.setLoginData(login.getData());
        CacheUtils.setUserNamePassword(userName, password);
        return login.getData();
    }
}
