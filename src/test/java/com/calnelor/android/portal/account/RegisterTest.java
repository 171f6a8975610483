package com.calnelor.android.portal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.MyYoubiActivity;
import com.calnelor.android.portal.activity.RegisterSettingActivity;
import com.calnelor.android.portal.activity.RegisterVerifyActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AccountTestCase {

    private static void sendCode(final RegisterVerifyActivity verify, String phone) {
        type(verify, R.id.edittext_register_verify_phone, phone);
        // Clearing the tip first makes the wait below end on this send's reply, not on a tip left
        // by an earlier one.
        type(verify, R.id.tv_get_code_tip, "");
        click(verify, R.id.button_register_verify_send_code);
        // the clock stands still, so an earlier tip's clearing, due 3 s after it, cannot wipe this one
        waitIdle("the code's reply", () -> text(verify, R.id.tv_get_code_tip).length() > 0);
    }

    private static void submit(final RegisterVerifyActivity verify, String code) {
        type(verify, R.id.edittext_register_verify_code, code);
        // Cleared for the same reason as in sendCode.
        type(verify, R.id.tv_get_code_tip, "");
        click(verify, R.id.button_register_verify_submit);
        // Ends on either outcome: the next screen starting or an error tip.
        waitIdle("the check", () -> shadowOf(verify).peekNextStartedActivity() != null
                || text(verify, R.id.tv_get_code_tip).length() > 0);
    }

    @Test
    public void signUpVerifiesThePhoneThenSetsNameAndPasswordAndLogsIn() {
        LoginActivity login = shown(Robolectric.buildActivity(LoginActivity.class).setup().get());
        click(login, R.id.textview_login_register);
        RegisterVerifyActivity verify = next(login, RegisterVerifyActivity.class);
        sendCode(verify, "13600000011");
        submit(verify, portal.smsCodes.get("13600000011"));
        final RegisterSettingActivity setting = next(verify, RegisterSettingActivity.class);
        type(setting, R.id.edittext_register_setting_uname, "newcomer");
        type(setting, R.id.edittext_register_setting_pwd1, "secret9");
        click(setting, R.id.button_register_setting_submit);
        waitFor("the sign-up", setting::isFinishing);

        assertEquals("newcomer", YKUserInfoUtil.getUserInfo(setting).getUsername());
        assertEquals("13600000011", YKUserInfoUtil.getUserPhone(setting));
        // Looks up the server's record by the uid the app stored.
        JSONObject u = portal.users.get(YKUserInfoUtil.getUserInfo(setting).getUid());
        assertEquals("13600000011", u.getString("mobile"));
        assertEquals("secret9", u.getString("password"));
        // Passes the settings screen's result back to the verify screen by hand.
        shadowOf(verify).receiveResult(setting.getIntent(), shadowOf(setting).getResultCode(), null);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void theMallsRegisterLinkOpensSignUp() {
        MyYoubiActivity youbi = shown(Robolectric.buildActivity(MyYoubiActivity.class).setup().get());
        WebView web = youbi.findViewById(R.id.wv_my_youbi);
        // Calls the page's WebViewClient with the link, as if the page navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fumei://app/register");
        next(youbi, RegisterVerifyActivity.class);
    }

    @Test
    public void onlyTheCodeSentToThatPhoneIsAccepted() {
        user("taken", "13600000012", "secret8");
        RegisterVerifyActivity verify = shown(Robolectric.buildActivity(RegisterVerifyActivity.class).setup().get());
        sendCode(verify, "13600000012");
        assertEquals("手机号已注册", text(verify, R.id.tv_get_code_tip));
        sendCode(verify, "13600000013");
        String code = portal.smsCodes.get("13600000013");
        // Always differs from the real code: if that is 111111, 222222 is sent, otherwise 111111.
        submit(verify, code.equals("111111") ? "222222" : "111111");
        assertEquals("验证码错误", text(verify, R.id.tv_get_code_tip));
        type(verify, R.id.edittext_register_verify_phone, "13600000014");
        // The right code, but the phone now differs from the one it was sent to.
        submit(verify, code);
        assertEquals("验证码错误", text(verify, R.id.tv_get_code_tip));
        // None of the refusals opened a screen.
        assertNull(shadowOf(verify).peekNextStartedActivity());
    }
}
