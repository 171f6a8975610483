// Stand-in for the QQ SDK's Tencent entry point (sign-in and share to QQ / QZone). Nothing is sent:
// a sign-in completes with a stand-in account whose reply comes back to the calling activity's
// onActivityResult, where the app hands it to handleResultData; a share reports success at once to
// the listener it is given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.UUID;

public class Tencent {

    /** Request code under which the sign-in reply reaches the activity. */
    private static final int REQUEST_LOGIN = 11101;
    /** Extra of the result intent that carries the sign-in reply. */
    private static final String EXTRA_LOGIN_RESPONSE = "qq_login_response";
    /** openid of the stand-in account. */
    private static final String STANDIN_OPENID = "00000000000000000000000000000001";
    /** Lifetime of a stand-in access token, in seconds. */
    private static final String EXPIRES_IN = "7776000";

    private final QQToken qqToken;

    private Tencent() {
        qqToken = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Signs in with the stand-in account. The reply (openid, access_token, expires_in) reaches the
     * activity through onActivityResult, as a reply from the QQ sign-in screen would.
     */
    public int login(final Activity activity, String scope, IUiListener listener) {
        final Intent data = new Intent();
        try {
            JSONObject reply = new JSONObject();
            reply.put("ret", 0);
            reply.put("openid", STANDIN_OPENID);
            reply.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            reply.put("expires_in", EXPIRES_IN);
            data.putExtra(EXTRA_LOGIN_RESPONSE, reply.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_LOGIN, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return 0;
    }

    /**
     * Hands a sign-in reply carried by an activity result to the listener; results of anything
     * else are left alone.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra(EXTRA_LOGIN_RESPONSE) || listener == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_LOGIN_RESPONSE)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return handleResultData(data, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportShared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportShared(listener);
    }

    private void reportShared(IUiListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        listener.onComplete(reply);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
