/*
 * Signs up, opens Me with 100 youbi, starts the sign-in page from Me and checks its success text,
 * then closes the page and hands its result back so that Me reloads the balance.
 */
package com.calnelor.android.portal.me;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.SignInActivity;

import org.junit.Test;

public class SignInTest extends MeTestCase {

    @Test
    public void theDailySignInFromMeAddsYoubiThatMeShowsOnReturn() throws Exception {
        signUp();
        final MeActivity me = openMe();
        waitFor("the youbi count", () -> "100".equals(text(me, R.id.me_youbi_tv)));
        me.findViewById(R.id.me_sign_rl).performClick();
        Intent intent = started(me, SignInActivity.class);
        SignInActivity sign = start(intent, SignInActivity.class);
        String page = page((WebView) sign.findViewById(R.id.web));
        assertTrue(page, page.contains("签到成功，获得5优币"));
        sign.closePage();
        returnTo(me, intent, sign);
        // 100 plus the 5 youbi the sign-in page announced gives 105.
        waitFor("the new youbi count", () -> "105".equals(text(me, R.id.me_youbi_tv)));
    }
}
