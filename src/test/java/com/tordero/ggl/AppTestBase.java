package com.tordero.ggl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tordero.ggl.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement for each test and points the app at it; waits for replies on the
 * paused main looper.
 */
public abstract class AppTestBase {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0);
        SettingManager.url = server.url();
        SettingManager.webUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a signed-in user the way the app keeps one, before the app starts. */
    protected void storeUser(String userId, String userName) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ggl_text", Context.MODE_PRIVATE).edit()
                .putString("userId", userId).putString("userName", userName).commit();
    }

    /** Asks the server replacement directly, as another client would (to set up its state). */
    protected String serverGet(String pathAndQuery) throws Exception {
        java.io.InputStream in = new java.net.URL(server.url() + pathAndQuery).openStream();
        String body = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    /** A user the server knows, with two settled orders (yesterday's 4.45 and 11.94 before), stored as signed in. */
    protected void storeUserWithOrders() throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        serverGet("/api/recordTrade?userId=u1&orderNums=3011000001,3011000002");
        storeUser("u1", "buyer");
    }

    protected MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the requests in flight answer: runs the main looper until nothing has come for a while. */
    protected void settle() {
        try {
            for (int quiet = 0, round = 0; quiet < 25 && round < 400; round++) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    quiet++;
                } else {
                    shadowOf(Looper.getMainLooper()).idle();
                    quiet = 0;
                }
                Thread.sleep(15);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** A finger drag on the view from y1 to y2 (screen coordinates), in small steps. */
    protected static void drag(View view, int y1, int y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y1, 0));
        int step = y2 > y1 ? 20 : -20;
        for (int y = y1 + step; step > 0 ? y <= y2 : y >= y2; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y2, 0));
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
