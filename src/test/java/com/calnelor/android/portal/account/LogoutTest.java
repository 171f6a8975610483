/*
 * Logs out a user who has a stored phone and a Weibo token, going through Settings and its
 * confirmation dialog. It checks that the login, the phone and the token are all cleared and that
 * Settings hides its logout row. It also checks that the Me screen shows its login button again
 * once it gets Settings' result.
 */
package com.calnelor.android.portal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.Settingctivity;
import com.calnelor.android.portal.utils.AccessTokenKeeper;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoutTest extends AccountTestCase {

    @Test
    public void logoutClearsTheUserAndTheWeiboToken() {
        JSONObject u = user("leaving", "13400000051", "secret3");
        loggedIn(u);
        // A bundle carrying uid and access_token parses into a token, giving logout something to
        // clear.
        Bundle weibo = new Bundle();
        weibo.putString("uid", "5000000051");
        weibo.putString("access_token", "token51");
        MeActivity me = shown(Robolectric.buildActivity(MeActivity.class).setup().get());
        // Saved directly, because loggedIn stores only the uid and the name.
        YKUserInfoUtil.saveUserPhone(me, "13400000051");
        AccessTokenKeeper.writeAccessToken(me, Oauth2AccessToken.parseAccessToken(weibo));

        click(me, R.id.me_setting_tv);
        Settingctivity settings = next(me, Settingctivity.class);
        assertEquals("leaving", text(settings, R.id.textview_setting_login));
        click(settings, R.id.logout_layout);
        // Logout asks first, and confirm presses the dialog's positive button.
        confirm();

        assertFalse(YKUserInfoUtil.isLogin(me));
        assertEquals("", YKUserInfoUtil.getUserPhone(me));
        assertEquals("", AccessTokenKeeper.readAccessToken(me).getToken());
        assertEquals(View.GONE, settings.findViewById(R.id.logout_layout).getVisibility());
        // Passes Settings' result back by hand, as Robolectric does not do it.
        shadowOf(me).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_login_btn).getVisibility());
    }
}
