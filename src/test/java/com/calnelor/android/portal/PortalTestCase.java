package com.calnelor.android.portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.managers.YKRegisterCallback;
import com.calnelor.android.portal.model.managers.YKRegisterManager;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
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

    private static int users;

    /** Registers a new user on the stand-in through the app's register request, which logs it in. */
    public static YKUserInfo logIn(String name) {
        final YKResult[] done = new YKResult[1];
        YKRegisterManager register = new YKRegisterManager(RuntimeEnvironment.getApplication());
        register.setYkRegisterCallback(new YKRegisterCallback() {
            public void doRegisterCallback(YKUserInfo user, YKResult result) { done[0] = result; }
            public void doGetCodeCallback(YKResult result) { }
            public void doVerifyPhoneCallback(YKResult result) { }
        });
        register.requestRegister(name + (++users), "", "secret1");
        waitFor("the register", () -> done[0] != null && done[0].isSucceeded());
        return YKUserInfoUtil.getUserInfo(RuntimeEnvironment.getApplication());
    }

    /** Runs the call on a thread of its own, as a web page's script calls a JS bridge. */
    public static void fromScript(Runnable call) throws InterruptedException {
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        t.join();
    }

    /** The intent as the system hands it over: written to a parcel and read back. */
    public static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Like next(), with the intent parcelled on the way (lists in extras arrive as copies). */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return withoutScrollBars(shown(Robolectric.buildActivity(type, parcelled(intent)).setup().get()));
    }

    /**
     * Turns off the scroll bars of the activity's views. Under Robolectric, once a shown window's
     * ScrollView starts drawing its bar (about 1.2 s of clock after it is shown), its redraws keep
     * the main looper from ever going idle.
     */
    public static <T extends Activity> T withoutScrollBars(T activity) {
        ArrayList<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVerticalScrollBarEnabled(false);
            if (views.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(j));
                }
            }
        }
        return activity;
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), data == null ? null : parcelled(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown view under the root whose text contains the given text. */
    public static boolean click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The file of an album row (its MediaStore DATA column). */
    public static File photo(Uri row) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    /** Puts photos in the device's album (MediaStore images and their files, as a camera app would); returns their rows. */
    public static ArrayList<Uri> album(String... names) throws IOException {
        ArrayList<Uri> rows = new ArrayList<>();
        for (String name : names) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            rows.add(RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
            File f = photo(rows.get(rows.size() - 1));
            f.getParentFile().mkdirs();
            Files.copy(new File("stubs/server/data/img/orange.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return rows;
    }

    /**
     * Closes the windows the test left open. Robolectric keeps them across tests, and their queued
     * frames would otherwise run in the next test (drawing with the previous test's canvases).
     */
    @After
    public void closeWindows() {
        for (View root : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            WindowManagerGlobal.getInstance().removeView(root, true);
        }
    }
}
