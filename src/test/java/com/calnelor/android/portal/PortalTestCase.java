package com.calnelor.android.portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.track.manager.TrackModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.PortalServer;

/**
 * Runs the app under Robolectric against the servers' stand-in, which is started once per
 * sandbox and kept for the run (the app's singletons keep the host they first saw).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {

    protected static PortalServer portal;
    private static String base;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        if (portal == null) {
            portal = new PortalServer(0);
            base = portal.start();
        }
        System.setProperty("portal.host", base);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, its clock going 5 times as fast, until the condition holds (20 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Marks the activity's window as shown to the user, as the window manager would. */
    public static <T extends Activity> T shown(T activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return shown(Robolectric.buildActivity(type, intent).setup().get());
    }

    /**
     * Runs what is due on the main looper, its clock standing still, until the condition holds
     * (20 s at most): for work that other threads time in real time, while the app's own timers wait.
     */
    public static void waitIdle(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /**
     * Takes down the windows that a test left open, as the system does when its activities end,
     * so that work the app still has running (an ad's rotation, a countdown) stops instead of
     * drawing into them during the next test.
     */
    @After
    public void takeDownWindows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (View view : new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"))) {
            global.removeView(view, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long testStart;

    @Before
    public void noteTheStart() {
        testStart = System.currentTimeMillis();
    }

    /** The urls tracked during this test: those the stats host received, then those the app still keeps. */
    public static List<String> tracks() {
        List<String> urls = new ArrayList<>();
        for (String post : new ArrayList<>(portal.statsPosts)) {
            String body = post.substring(post.indexOf(' ') + 1);
            if (body.startsWith("{")) {
                for (Object t : JSON.parseObject(body).getJSONObject("postdata").getJSONArray("tracks")) {
                    if (((JSONObject) t).getLongValue("time") >= testStart) {
                        urls.add(((JSONObject) t).getString("url"));
                    }
                }
            }
        }
        List<TrackModel> kept = TrackManager.getInstance().queryTrack(RuntimeEnvironment.getApplication());
        for (TrackModel m : kept == null ? new ArrayList<TrackModel>() : kept) {
            urls.add(m.url);
        }
        return urls;
    }

    /** True once a url starting with the prefix has been tracked during this test. */
    public static boolean tracked(String prefix) {
        for (String url : tracks()) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
