/*
 * Base for the account tests. Before each test it deletes the stored login and the queued point
 * actions, so every test starts logged out with nothing waiting to be sent. `user` puts a user
 * straight into the test server's user map, and `loggedIn` stores that user the way a login would.
 * The other helpers read and type into TextViews by id and click a view, then run the main looper.
 * They can also tap the first link span of a TextView and press the positive button of the latest
 * dialog.
 */
package com.calnelor.android.portal.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.PortalTestCase;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A logged-out app with no queued points; users of the stand-in made per test. */
public abstract class AccountTestCase extends PortalTestCase {

    @Before
    public void loggedOut() {
        YKUserInfoUtil.delUserInfo(RuntimeEnvironment.getApplication());
        YKApplication.removeAllAction();
    }

    /** A user the stand-in knows, as it keeps those the app registers. */
    protected static JSONObject user(String name, String mobile, String password) {
        // Uids follow the map's size. With two users already present, the next uid is 900002.
        int uid = 900000 + portal.users.size();
        JSONObject u = new JSONObject(true);
        u.put("uid", uid);
        u.put("username", name);
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("avatar", "");
        u.put("realname", "");
        u.put("address", "");
        u.put("money", 0);
        // Locks `portal`, as the other helpers do whenever they touch its maps.
        synchronized (portal) {
            portal.users.put(uid, u);
        }
        return u;
    }

    /** Stores the user as a login does. */
    protected static void loggedIn(JSONObject u) {
        // Only uid and username are written, e.g. {"uid":900000,"username":"linda"}. The phone is
        // not stored, so tests that need it call saveUserPhone themselves.
        YKUserInfoUtil.putUserInfo(RuntimeEnvironment.getApplication(),
                "{\"uid\":" + u.getIntValue("uid") + ",\"username\":\"" + u.getString("username") + "\"}");
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the main-thread work the click posted. Replies from background requests
        // still need a wait.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the link span of the agreement line. */
    protected static void tapLink(TextView tv) {
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        // Taps only the first clickable span, and fails if the text has none.
        spans[0].onClick(tv);
    }

    /** Taps the positive button of the app's AlertDialog shown last. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with the message "a dialog" when no dialog was shown.
        assertNotNull("a dialog", d);
        View b = d.findViewById(R.id.alert_dialog_positive);
        b.performClick();
    }
}
