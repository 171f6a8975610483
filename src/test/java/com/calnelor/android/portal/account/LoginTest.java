/*
 * Covers password login started from the Me screen. A good login stores the user and the phone
 * fetched for them, and sends the points queued before login, which empties the queue. A stored
 * login survives clearing the in-memory cache, and a failed login shows the server's message and
 * stays open. Unchecking the agreement box disables the login buttons, and the box's link opens
 * the terms.
 */
package com.calnelor.android.portal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.UserProtocolActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AccountTestCase {

    /**
     * Opens the login screen through the Me screen's button, as a user would.
     */
    private LoginActivity loginFromMe() {
        MeActivity me = shown(Robolectric.buildActivity(MeActivity.class).setup().get());
        click(me, R.id.me_login_btn);
        return next(me, LoginActivity.class);
    }

    @Test
    public void loginSavesTheUserFetchesThePhoneAndSendsQueuedPoints() {
        JSONObject u = user("linda", "13800000001", "secret1");
        // Queued while logged out, so the login itself must send it.
        YKApplication.addAction("BrowseArticle");
        final LoginActivity login = loginFromMe();
        type(login, R.id.edittext_login_uname, "linda");
        type(login, R.id.edittext_login_pwd, "secret1");
        click(login, R.id.button_login_submit);
        waitFor("the login", login::isFinishing);

        assertEquals(u.getIntValue("uid"), YKUserInfoUtil.getUserInfo(login).getUid());
        assertEquals("13800000001", YKUserInfoUtil.getUserPhone(login));
        // Points arrive after the login screen has finished, so they are polled for.
        waitFor("the queued points", () -> points("BrowseArticle", YKUserInfoUtil.getUserInfo(login)) == 1);
        assertTrue(YKApplication.getActiionList().isEmpty());
    }

    @Test
    public void theLoginIsKeptAcrossARestart() {
        loggedIn(user("kept", "13800000002", "secret2"));
        // Clearing the cached user makes isLogin read back what putUserInfo stored, as a new
        // process would.
        ReflectionHelpers.setStaticField(YKUserInfoUtil.class, "ykUserInfo", null);
        assertTrue(YKUserInfoUtil.isLogin(RuntimeEnvironment.getApplication()));
        MeActivity me = shown(Robolectric.buildActivity(MeActivity.class).setup().get());
        assertEquals("kept", text(me, R.id.me_name));
        assertEquals(View.GONE, me.findViewById(R.id.me_login_btn).getVisibility());
        // A login screen built while a user is logged in finishes itself at once.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());

        YKUserInfoUtil.delUserInfo(me);
        // Cleared again so that isLogin reads the deleted storage, not the cache.
        ReflectionHelpers.setStaticField(YKUserInfoUtil.class, "ykUserInfo", null);
        assertFalse(YKUserInfoUtil.isLogin(me));
    }

    @Test
    public void aFailedLoginShowsTheServersMessage() {
        user("wrongpw", "13800000003", "secret3");
        LoginActivity login = loginFromMe();
        type(login, R.id.edittext_login_uname, "wrongpw");
        type(login, R.id.edittext_login_pwd, "nottheone");
        click(login, R.id.button_login_submit);
        waitFor("the reply", () -> text(login, R.id.tv_login_tips).length() > 0);
        assertEquals("登录失败:用户名或密码错误", text(login, R.id.tv_login_tips));
        assertFalse(login.isFinishing());
        assertFalse(YKUserInfoUtil.isLogin(login));

        // The wrong password stays in place. Only the name changes, to one the server does not
        // know.
        type(login, R.id.edittext_login_uname, "nobody");
        click(login, R.id.button_login_submit);
        // the clock stands still, so the first tip's clearing, due 3 s after it, cannot wipe the second
        waitIdle("the reply", () -> text(login, R.id.tv_login_tips).contains("不存在"));
        assertEquals("登录失败:用户名不存在", text(login, R.id.tv_login_tips));
    }

    @Test
    public void theAgreementBoxEnablesTheButtonsAndItsLinkOpensTheTerms() {
        LoginActivity login = loginFromMe();
        CheckBox box = login.findViewById(R.id.checkbox_protocol);
        // Set off explicitly, so the gate is tested whatever the box's starting state.
        box.setChecked(false);
        assertFalse(login.findViewById(R.id.button_login_submit).isEnabled());
        assertFalse(login.findViewById(R.id.button_login_third_party_qq).isEnabled());
        assertFalse(login.findViewById(R.id.button_login_third_party_sina).isEnabled());
        box.setChecked(true);
        assertTrue(login.findViewById(R.id.button_login_submit).isEnabled());
        // tapLink taps the first span of the agreement line.
        tapLink((TextView) login.findViewById(R.id.protocol_tv));
        assertEquals("服务条款", text(next(login, UserProtocolActivity.class), R.id.textview_title_mid));
    }
}
