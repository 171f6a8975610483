package com.calnelor.android.portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.AsyncHttpMethod;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.managers.YKRegisterCallback;
import com.calnelor.android.portal.model.managers.YKRegisterManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.track.manager.TrackModel;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.loopj.android.http.AsyncHttpClient;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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
        // each test starts as a fresh install: the user kept in memory by an earlier test is gone
        YKUserInfoUtil.delUserInfo(RuntimeEnvironment.getApplication());
        YKApplication.removeAllAction();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new NoScrollBars());
    }

    /**
     * Robolectric's graphics leave a fading scroll bar's interpolator never at its end, so it asks
     * for frames forever and the main looper never idles: every screen is shown without scroll
     * bars, also after its later layouts.
     */
    private static class NoScrollBars implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPostCreated(Activity activity, Bundle state) {
            final View root = activity.getWindow().getDecorView();
            noScrollBars(root);
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    noScrollBars(root);
                }
            });
        }

        public void onActivityCreated(Activity activity, Bundle state) { }
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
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
     * Takes down the windows that a test left open, once the app's requests in flight are
     * answered, as the system does when its activities end, so that work the app still has
     * running (an ad's rotation, a countdown) stops instead of drawing into them during the
     * next test; then ends the app's singletons.
     */
    @After
    public void takeDownWindows() {
        answerTheRequestsInFlight();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (View view : new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"))) {
            global.removeView(view, true);
        }
        endTheAppsSingletons();
    }

    /**
     * Runs the call with the app's hosts pointed at a server of the test's own, which answers with
     * the handler, and returns what the call returns. The server stops once the app's requests in
     * flight are answered: a connection it accepts while stopping is never answered.
     */
    protected static <T> T withServer(HttpHandler handler, Callable<T> call) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        String host = System.getProperty("portal.host");
        System.setProperty("portal.host", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            return call.call();
        } finally {
            System.setProperty("portal.host", host);
            answerTheRequestsInFlight();
            server.stop(0);
        }
    }

    /**
     * Lets the app's HTTP requests still in flight, the tracking worker's post among them, be
     * answered and their replies handled while the screens that asked are still up, so that none
     * lands in the next test or on a server that withServer stops.
     */
    private static void answerTheRequestsInFlight() {
        Object http = ReflectionHelpers.getStaticField(AsyncHttpMethod.class, "asyncHttpMethod");
        Object retro = ReflectionHelpers.getStaticField(RetroFactory.class, "instance");
        final ThreadPoolExecutor loopj = http == null ? null
                : (ThreadPoolExecutor) ReflectionHelpers.<AsyncHttpClient>getField(http, "asyncHttpClient").getThreadPool();
        final Dispatcher okhttp = retro == null ? null
                : ((OkHttpClient) ReflectionHelpers.<Retrofit>getField(retro, "retrofit").callFactory()).dispatcher();
        final Thread worker = trackingWorker();
        waitIdle("the requests in flight", () -> (loopj == null || loopj.getActiveCount() == 0)
                && (okhttp == null || okhttp.runningCallsCount() == 0) && shadowOf(Looper.getMainLooper()).isIdle()
                && (worker == null || !worker.isAlive() || waits(worker)));
    }

    private static Thread trackingWorker() {
        TrackManager tracker = TrackManager.getInstance();
        return tracker == null ? null : ReflectionHelpers.<Thread>getField(tracker, "mTask");
    }

    /**
     * Lets the app's tracking worker finish what it was handed (it counts the stored tracks and
     * reads them back to post them, so its rows must not go with this test's database while it
     * does), then ends it and drops the background state, so that the next test's app makes
     * its own of both on its own context, as each start of the app does; kept on this test's
     * context, they would read this test's user back into the next one.
     */
    private static void endTheAppsSingletons() {
        final Thread worker = trackingWorker();
        waitIdle("the tracking worker", () -> worker == null || !worker.isAlive()
                || ReflectionHelpers.<List<?>>getField(worker, "mData").isEmpty() && waits(worker));
        TrackManager.destroy();
        ReflectionHelpers.setStaticField(BackgroundStateManager.class, "mInstance", null);
    }

    /** True while the tracking worker waits for work, so posts nothing. */
    private static boolean waits(Thread worker) {
        StackTraceElement[] at = worker.getStackTrace();
        return at.length > 0 && at[0].getClassName().equals("java.lang.Object") && at[0].getMethodName().startsWith("wait");
    }

    private static long testStart;

    @Before
    public void noteTheStart() {
        testStart = System.currentTimeMillis();
    }

    /**
     * The urls tracked during this test: those the app still keeps, then those the stats host
     * received (read second, so that rows posted and dropped in between are found there).
     */
    public static List<String> tracks() {
        List<TrackModel> kept = TrackManager.getInstance().queryTrack(RuntimeEnvironment.getApplication());
        List<String> urls = new ArrayList<>();
        for (TrackModel m : kept == null ? new ArrayList<TrackModel>() : kept) {
            urls.add(m.url);
        }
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

    /** Takes the network down (false) or brings it back (true), as ConnectivityManager reports it. */
    public static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Scrolls the list to the (adapter) position, lays it out and returns that row's view, or null. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The TextView under root whose text contains the given one, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers portal requests of one code in place of the stand-in, which it may still call. */
    public interface Diversion {
        void handle(HttpExchange exchange, HttpHandler standIn) throws IOException;
    }

    private static final Map<String, HttpHandler> standIns = new HashMap<>();
    private static final List<Object[]> addedData = new ArrayList<>();

    /** Until the test ends, the portal requests with code hi go to the diversion. */
    public static void divert(final String hi, final Diversion diversion) {
        Map<String, HttpHandler> routes = ReflectionHelpers.getField(portal.getServer(), "routes");
        for (String host : PortalServer.PORTAL_HOSTS) {
            if (!standIns.containsKey(host)) {
                standIns.put(host, routes.get(host));
            }
            final HttpHandler standIn = standIns.get(host);
            final HttpHandler before = routes.get(host);
            routes.put(host, ex -> {
                if (hi.equals(ex.getRequestHeaders().getFirst("hi"))) {
                    diversion.handle(ex, standIn);
                } else {
                    before.handle(ex);
                }
            });
        }
    }

    /** Until the test ends, the stand-in's data list (items, topics, ...) holds these entries too. */
    public static void addData(String list, JSONObject... entries) {
        JSONObject data = ReflectionHelpers.getField(portal, "data");
        synchronized (portal) {
            for (JSONObject e : entries) {
                data.getJSONArray(list).add(e);
                addedData.add(new Object[]{list, e});
            }
        }
    }

    @After
    public void restoreTheStandIn() {
        if (portal == null) {
            return;
        }
        Map<String, HttpHandler> routes = ReflectionHelpers.getField(portal.getServer(), "routes");
        routes.putAll(standIns);
        standIns.clear();
        JSONObject data = ReflectionHelpers.getField(portal, "data");
        synchronized (portal) {
            for (Object[] added : addedData) {
                data.getJSONArray((String) added[0]).remove(added[1]);
            }
            addedData.clear();
        }
    }

    /**
     * Robolectric's graphics never end a scroll bar's fade, so a view that shows one asks for
     * frames forever and the main looper never idles: this takes the scroll bars off the views
     * under root.
     */
    public static void noScrollBars(View root) {
        root.setVerticalScrollBarEnabled(false);
        root.setHorizontalScrollBarEnabled(false);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            noScrollBars(((ViewGroup) root).getChildAt(i));
        }
    }

    private static int users;

    /** Registers a user on the stand-in through the app's register request (183), which logs a new user in; returns its result. */
    public static YKResult register(String name, String phone, String password) {
        final YKResult[] done = new YKResult[1];
        YKRegisterManager register = new YKRegisterManager(RuntimeEnvironment.getApplication());
        register.setYkRegisterCallback(new YKRegisterCallback() {
            public void doRegisterCallback(YKUserInfo user, YKResult result) { done[0] = result; }
            public void doGetCodeCallback(YKResult result) { }
            public void doVerifyPhoneCallback(YKResult result) { }
        });
        register.requestRegister(name, phone, password);
        waitFor("the register", () -> done[0] != null);
        if (!done[0].isSucceeded()) {
            throw new AssertionError("register failed: " + done[0].getMessage());
        }
        return done[0];
    }

    /** Registers a new user without a phone, which logs it in. */
    public static YKUserInfo logIn(String name) {
        register(name + (++users), "", "secret1");
        return YKUserInfoUtil.getUserInfo(RuntimeEnvironment.getApplication());
    }

    /** How many point requests (209) the stand-in has had for the action, from the given user. */
    public static int points(String action, YKUserInfo user) {
        int n = 0;
        synchronized (portal) {
            for (Map<String, String> p : portal.sent("209")) {
                if (ThreeDesUtil.encodeCBCToString(action).equals(p.get("actionType"))
                        && ThreeDesUtil.encodeCBCToString("" + user.getUid()).equals(p.get("userId"))) {
                    n++;
                }
            }
        }
        return n;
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
        noScrollBars(activity.getWindow().getDecorView());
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
}
