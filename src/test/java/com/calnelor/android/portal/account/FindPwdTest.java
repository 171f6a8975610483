/*
 * Walks the forgotten-password flow. From the login screen the user requests an SMS code, which
 * the test server records in smsCodes, enters it and sets a new password on the next screen. The
 * test then checks that the server's user holds the new password, that the user is logged in, and
 * that the find screen finishes once it gets the update screen's result. A second test shows that
 * a correct code is refused when no code was requested first.
 */
package com.calnelor.android.portal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.FindPwdActivity;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.UpdatePwdActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindPwdTest extends AccountTestCase {

    @Test
    public void aVerifiedPhoneSetsANewPasswordAndLogsIn() {
        JSONObject u = user("forgetful", "13700000021", "oldpass1");
        LoginActivity login = shown(Robolectric.buildActivity(LoginActivity.class).setup().get());
        click(login, R.id.tv_forget_pwd);
        final FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.et_phone_number, "13700000021");
        click(find, R.id.btn_get_codes);
        waitFor("the code sent", () -> text(find, R.id.tv_get_code_tip).equals("验证码已发送"));
        // The code is read from the server only after the tip confirms it was sent.
        type(find, R.id.et_codes, portal.smsCodes.get("13700000021"));
        click(find, R.id.btn_next);
        waitFor("the check", () -> shadowOf(find).peekNextStartedActivity() != null);
        final UpdatePwdActivity update = next(find, UpdatePwdActivity.class);
        type(update, R.id.et_new_pwd, "newpass1");
        type(update, R.id.et_pwd_twice, "newpass1");
        click(update, R.id.btn_update_pwd);
        waitFor("the login", update::isFinishing);

        assertEquals("newpass1", u.getString("password"));
        assertEquals(u.getIntValue("uid"), YKUserInfoUtil.getUserInfo(update).getUid());
        // Robolectric hands results back only on request, so the update screen's result is passed
        // to the find screen here.
        shadowOf(find).receiveResult(update.getIntent(), shadowOf(update).getResultCode(), null);
        assertTrue(find.isFinishing());
    }

    @Test
    public void aCodeIsNotCheckedBeforeTheUserWasLookedUp() {
        user("hasty", "13700000022", "oldpass2");
        // The code is planted on the server, so only the app's own check that no code was
        // requested can block it.
        portal.smsCodes.put("13700000022", "246810");
        final FindPwdActivity find = shown(Robolectric.buildActivity(FindPwdActivity.class).setup().get());
        type(find, R.id.et_phone_number, "13700000022");
        type(find, R.id.et_codes, "246810");
        click(find, R.id.btn_next);
        // Waits for either outcome, so a wrong step to the next screen shows up in the asserts
        // below rather than as a timeout.
        waitFor("the answer", () -> text(find, R.id.tv_get_code_tip).length() > 0 || shadowOf(find).peekNextStartedActivity() != null);
        assertEquals("请先获取验证码", text(find, R.id.tv_get_code_tip));
        assertNull(shadowOf(find).peekNextStartedActivity());
    }
}
