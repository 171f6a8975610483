package com.calnelor.android.portal.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.PortalTestCase;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A logged-out reader who opens items from the home screen's focus feed. */
public abstract class ArticleTestCase extends PortalTestCase {

    @Before
    public void loggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        YKUserInfoUtil.delUserInfo(app);
        // a new process: the share helper keeps the screen of an earlier one otherwise
        ReflectionHelpers.setStaticField(ThirdPartyUtil.class, "thirdPartyUtil", null);
    }

    /** The last request with the code. */
    protected static Map<String, String> last(String hi) {
        synchronized (portal) {
            List<Map<String, String>> l = portal.sent(hi);
            return l.isEmpty() ? null : l.get(l.size() - 1);
        }
    }

    /** Puts comments by another reader on the item into the stand-in, newest first; the item's comment count after. */
    protected static int comment(String id, String text, int n) {
        synchronized (portal) {
            if (!portal.comments.containsKey(id)) {
                portal.comments.put(id, new ArrayList<JSONObject>());
            }
            for (int i = 0; i < n; i++) {
                portal.comments.get(id).add(0, JSON.parseObject("{\"id\":" + (900000 + portal.comments.get(id).size() * 100 + Integer.parseInt(id) % 100)
                        + ",\"pid\":0,\"userId\":\"7\",\"userName\":\"lily\",\"comment\":\"" + text + (i + 1) + "\",\"replylist\":[]}"));
            }
            return portal.comments.get(id).size();
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs a new user up with a phone number through the app's own request (183), which logs the user in. */
    protected static YKUserInfo signUp() {
        int n;
        synchronized (portal) {
            n = portal.users.size();
        }
        register("读者" + n + "_" + System.nanoTime() % 100000, "1390000" + String.format("%04d", n), "secret" + n);
        return YKUserInfoUtil.getUserInfo(RuntimeEnvironment.getApplication());
    }

    private static ActivityController<MainActivity> home;

    /** Closes the home screen at the end, so that its loads and timers stop with the test. */
    @After
    public void closeHome() {
        if (home != null) {
            home.destroy();
            home = null;
        }
    }

    /** Taps the focus feed's row with the title, then leaves the home screen in the background as the article opens. */
    protected static ArticleInfoActivity openArticle(final String title) {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown(home.get());
        final View root = main.getWindow().getDecorView();
        waitFor("the focus feed", () -> withText(root, title) != null);
        tap(withText(root, title));
        home.pause().stop();
        return next(main, ArticleInfoActivity.class);
    }

    /** The shown TextView under root whose text contains the given one, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest parent that takes taps, and lets the main looper run. */
    protected static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void write(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_com)).setText(text);
        tap(a.findViewById(R.id.btn_send));
    }

    /** Runs the call with the portal's server answering every request with an error. */
    protected static void withServerDown(Runnable call) throws Exception {
        withServer(ex -> {
            // the app's HTTP client gives a connection back only after a reply of a type it reads
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(503, -1);
            ex.close();
        }, () -> {
            call.run();
            return null;
        });
    }

    /** Runs the call on a thread of its own, as a page's script calls a JS bridge, and rethrows what it threw. */
    protected static void fromPage(Runnable call) throws Throwable {
        final Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        t.start();
        t.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
