/*
 * Logs in with QQ, then after logging out with Weibo. Each time the login screen finishes and a
 * server user is created. The QQ user carries the qq_id from request "184" and the name "QQ用户".
 * The Weibo user carries the uid of the stored token and the name "微博用户" followed by that uid.
 */
package com.calnelor.android.portal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.utils.AccessTokenKeeper;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThirdPartyLoginTest extends AccountTestCase {

    private LoginActivity login() {
        MeActivity me = shown(Robolectric.buildActivity(MeActivity.class).setup().get());
        click(me, R.id.me_login_btn);
        return next(me, LoginActivity.class);
    }

    @Test
    public void qqAndWeiboLogTheUserIn() {
        final LoginActivity qq = login();
        click(qq, R.id.button_login_third_party_qq);
        waitFor("the QQ login", qq::isFinishing);
        // The first "184" request carries the QQ openid the app sent.
        String openId = portal.sent("184").get(0).get("qq_id");
        assertEquals(openId, portal.users.get(YKUserInfoUtil.getUserInfo(qq).getUid()).getString("qq_id"));
        assertEquals("QQ用户", YKUserInfoUtil.getUserInfo(qq).getUsername());

        // Logs out so that the Weibo login starts fresh.
        YKUserInfoUtil.delUserInfo(qq);
        final LoginActivity weibo = login();
        click(weibo, R.id.button_login_third_party_sina);
        waitFor("the Weibo login", weibo::isFinishing);
        String weiboId = AccessTokenKeeper.readAccessToken(weibo).getUid();
        assertFalse(AccessTokenKeeper.readAccessToken(weibo).getToken().isEmpty());
        assertEquals(weiboId, portal.users.get(YKUserInfoUtil.getUserInfo(weibo).getUid()).getString("weibo_id"));
        assertEquals("微博用户" + weiboId, YKUserInfoUtil.getUserInfo(weibo).getUsername());
    }
}
