/*
 * Walks the Me screen from the main screen: logged out, it shows the login button and hides the
 * name and youbi row. Once a user has signed up and the login screen returns, it must show that
 * user's name and the 100 youbi of a new user, and each entry row must then start its own screen.
 */
package com.calnelor.android.portal.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.FeedbackActivity;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.MyCollectActivity;
import com.calnelor.android.portal.activity.MyYoubiActivity;
import com.calnelor.android.portal.activity.Settingctivity;
import com.calnelor.android.portal.activity.SignInActivity;
import com.calnelor.android.portal.activity.UserInfoActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MeTest extends MeTestCase {

    @Test
    public void meShowsTheLoginButtonThenTheUserWithYoubiAndOpensItsEntries() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.left_button).performClick();
        Intent intent = started(main.get(), MeActivity.class);
        // The main screen is built here and not through start(), so it is not in the list closed
        // after each test; it is paused and stopped by hand as Me takes over.
        main.pause().stop();
        final MeActivity me = start(intent, MeActivity.class);
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_login_btn).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.name_youbi_layout).getVisibility());
        me.findViewById(R.id.me_login_btn).performClick();
        Intent login = started(me, LoginActivity.class);

        signUp();
        // The result is RESULT_CANCELED with no data; signUp has already logged the user in, and
        // Me is expected to reload the user on this return anyway.
        shadowOf(me).receiveResult(login, Activity.RESULT_CANCELED, null);
        waitFor("the youbi count", () -> "100".equals(text(me, R.id.me_youbi_tv)));
        assertEquals(YKUserInfoUtil.getUserInfo(me).getUsername(), text(me, R.id.me_name));
        assertEquals(View.GONE, me.findViewById(R.id.me_login_btn).getVisibility());

        // rows[i] opens screens[i], so the two arrays must keep the same length and order; each
        // started() call takes the next started intent, so the taps are checked one at a time.
        int[] rows = {R.id.me_collect_rl, R.id.me_sign_rl, R.id.me_setting_tv, R.id.me_advice_rl, R.id.me_mall_rl, R.id.me_info_rl};
        Class<?>[] screens = {MyCollectActivity.class, SignInActivity.class, Settingctivity.class, FeedbackActivity.class,
                MyYoubiActivity.class, UserInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            started(me, screens[i]);
        }
    }
}
