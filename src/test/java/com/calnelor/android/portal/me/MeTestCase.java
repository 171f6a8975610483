package com.calnelor.android.portal.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnelor.android.portal.PortalTestCase;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The Me screen's tests: each starts logged out; a user is signed up on the stand-in when needed. */
public abstract class MeTestCase extends PortalTestCase {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void loggedOut() {
        YKUserInfoUtil.delUserInfo(RuntimeEnvironment.getApplication());
    }

    /** Closes the test's screens, so that their windows do not draw on in the next test. */
    @After
    public void closeTheScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Signs a new user up through the app's register request (183), which logs the user in; returns the uid. */
    protected static int signUp() {
        long n = System.nanoTime() % 100000000L;
        register("me" + n, String.format("139%08d", n), "secret1");
        return YKUserInfoUtil.getUserInfo(RuntimeEnvironment.getApplication()).getUid();
    }

    protected static MeActivity openMe() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class), MeActivity.class);
    }

    /** Waits until the activity has started the given screen and returns the intent it used. */
    protected static Intent started(final Activity from, Class<?> type) {
        final Intent[] intent = new Intent[1];
        waitFor(type.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /**
     * Starts the activity with its window shown, its scroll bars off: under Robolectric a scroll
     * bar's fade never ends, so a list whose bars woke up would keep the looper drawing for ever.
     */
    protected static <T extends Activity> T start(Intent intent, Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        T activity = shown(screen.get());
        noScrollBars(activity.getWindow().getDecorView());
        return activity;
    }


    /** Hands the finished activity's result back to the one that started it for a result. */
    protected static void returnTo(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page the web view loaded, fetched from the stand-in (Robolectric's WebView fetches nothing). */
    protected static String page(WebView web) throws Exception {
        return fetch(shadowOf(web).getLastLoadedUrl());
    }

    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
