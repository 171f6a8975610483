// Stand-in for the Weibo SDK's SsoHandler (Weibo sign-in). Nothing is sent: authorize completes at
// once on its listener with the stand-in account (uid, access_token, expires_in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    /** uid of the stand-in account. */
    private static final String STANDIN_UID = "5000000001";
    /** Lifetime of a stand-in access token, in seconds. */
    private static final String EXPIRES_IN = "157679999";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", STANDIN_UID);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        listener.onComplete(values);
    }

    /**
     * authorize has already reported to its listener, so an activity result carries nothing for
     * this handler.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
