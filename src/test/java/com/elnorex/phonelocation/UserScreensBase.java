/*
 * Helpers for filling fields, clicking until a toast appears, and checking which activity was
 * started next. They are shared by screen tests that drive activities by view id.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * StartUpTest、AccountTest、InfoScreensTest 共用：界面结束后像系统一样销毁（注销 EventBus），输入、点击、等下一个界面
 */
public abstract class UserScreensBase extends AppTest {

    /** 依次填入各输入框 */
    protected static void type(Activity screen, int[] ids, String... texts) {
        // Loops over ids, so texts may be longer: assertToasts passes rows with the expected toast
        // at the end.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) screen.findViewById(ids[i])).setText(texts[i]);
        }
    }

    /** 点击，等到出现 toast（网络应答也走完），返回它的文字 */
    protected static String clickForToast(Activity screen, int id) {
        // Clears earlier toasts so an old one cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** 每行：各输入框的文字，最后是点击后应出现的提示 */
    protected static void assertToasts(Activity screen, int button, int[] ids, String[][] cases) {
        for (String[] c : cases) {
            type(screen, ids, c);
            // c[ids.length] is the expected toast. The row joined by "|" names the failing case in
            // the message.
            assertEquals(String.join("|", c), c[ids.length], clickForToast(screen, button));
        }
    }

    /** 主线程时钟前进（延时跳转），直到有界面被启动，断言它是 screen */
    protected static Intent assertOpens(Class<?> screen) {
        waitFor(() -> {
            // Each poll advances the main clock 100 ms, so a start delayed by 1 s is seen after
            // about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        // Taking the intent removes it, so the next assertOpens checks the following start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
