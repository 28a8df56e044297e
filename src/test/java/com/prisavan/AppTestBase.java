package com.prisavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import backend.BackendServer;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in for each test, points the app at it, and runs the main looper.
 */
public abstract class AppTestBase {
    protected BackendServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        app = (App) RuntimeEnvironment.getApplication();
        App.baseUrl = server.url();
        App.pendingTab = -1;
        App.adChanged = false;
        App.isVisitor = false;
        App.classTarget = null;
        App.resetTabFlags = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Writes the user and login_state as sign-in would. */
    protected void signIn() {
        prefs().edit().putString("user", "{\"uid\":\"1001\",\"sessionid\":\"s1\",\"nickname\":\"小王\",\"username\":\"13800000000\"}")
                .putBoolean("login_state", true).apply();
    }

    /** Exam 1107 as the server's findUserInterestCourse gives it. */
    protected JsonObject exam() {
        return server.data.getAsJsonArray("exams").get(0).getAsJsonObject();
    }

    /** A finger down and up on the same spot: a tap, not a swipe. */
    protected void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    protected void loopUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
