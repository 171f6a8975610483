/*
 * Tests the phone gate in front of the profile. A logged-in user without a mobile who taps the
 * profile gets a prompt, and confirming it opens the binding screen. A number another user owns is
 * refused with a tip, while a free number gets a code that binds it on the server and locally,
 * after which the profile opens. The second test calls the static intentBindPhone directly. A
 * logged-out user is sent to login and the callback is not run; with a stored phone the callback
 * runs at once and no "264" request is sent.
 */
package com.calnelor.android.portal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.PhoneBindingActivity;
import com.calnelor.android.portal.activity.UserInfoActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PhoneBindingTest extends AccountTestCase {

    @Test
    public void theProfileAsksForAPhoneBindsItThenOpens() {
        // The empty mobile is what makes the profile tap ask for a phone.
        JSONObject u = user("nophone", "", "secret5");
        // Owns the first number typed, to reach the taken-number case.
        user("owner", "13600000033", "secret6");
        loggedIn(u);
        MeActivity me = shown(Robolectric.buildActivity(MeActivity.class).setup().get());
        click(me, R.id.me_info_rl);
        // The latest dialog must be showing and have the positive button, so that confirm() below
        // finds it.
        waitFor("the prompt", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.alert_dialog_positive) != null;
        });
        confirm();
        final PhoneBindingActivity bind = next(me, PhoneBindingActivity.class);
        type(bind, R.id.edittext_register_verify_phone, "13600000033");
        click(bind, R.id.button_register_verify_send_code);
        waitFor("the check", () -> text(bind, R.id.tv_get_code_tip).length() > 0);
        assertEquals("该手机已经被注册", text(bind, R.id.tv_get_code_tip));

        type(bind, R.id.edittext_register_verify_phone, "13600000031");
        click(bind, R.id.button_register_verify_send_code);
        // Success is seen as the server holding a code for the new number.
        waitFor("the code", () -> portal.smsCodes.containsKey("13600000031"));
        type(bind, R.id.edittext_register_verify_code, portal.smsCodes.get("13600000031"));
        click(bind, R.id.button_register_verify_submit);
        waitFor("the bind", bind::isFinishing);

        assertEquals("13600000031", u.getString("mobile"));
        assertEquals("13600000031", YKUserInfoUtil.getUserPhone(me));
        // next checks that the Me screen went on to the profile after binding.
        next(me, UserInfoActivity.class);
    }

    @Test
    public void theGateSendsALoggedOutUserToLoginAndLetsAKnownPhoneThrough() {
        // as in a new process, where no binding screen was made yet
        ReflectionHelpers.setStaticField(PhoneBindingActivity.class, "mContext", null);
        // An array, so the anonymous callback can set the flag.
        final boolean[] ran = {false};
        PhoneBindingActivity.PhoneCallback<Object> action = new PhoneBindingActivity.PhoneCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                ran[0] = true;
            }
        };
        MeActivity me = shown(Robolectric.buildActivity(MeActivity.class).setup().get());
        PhoneBindingActivity.intentBindPhone(me, action);
        next(me, LoginActivity.class);
        assertFalse(ran[0]);

        loggedIn(user("withphone", "13600000032", "secret7"));
        YKUserInfoUtil.saveUserPhone(me, "13600000032");
        // Counting "264" requests before and after shows that a known phone skips the server.
        int asked = portal.sent("264").size();
        PhoneBindingActivity.intentBindPhone(me, action);
        assertTrue(ran[0]);
        assertEquals(asked, portal.sent("264").size());
    }
}
