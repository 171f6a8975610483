// Stand-in for the Weibo SDK's WeiboShareSDK. The share API it makes sends nothing: without a
// token it first authorizes the stand-in account through the given listener, then the share
// succeeds and its outcome comes back to the sending activity's onNewIntent, where the app hands
// it to handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.lang.reflect.Method;

public class WeiboShareSDK {

    /** Extra of the intent that brings a share outcome back. */
    private static final String EXTRA_ERR_CODE = "weibo_share_err_code";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(final Activity activity,
                    SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                    WeiboAuthListener authListener) {
                if (TextUtils.isEmpty(token)) {
                    new SsoHandler(activity, authInfo).authorize(authListener);
                }
                final Intent intent = new Intent();
                intent.putExtra(EXTRA_ERR_CODE, 0);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent",
                                    Intent.class);
                            onNewIntent.setAccessible(true);
                            onNewIntent.invoke(activity, intent);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE) || handler == null) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
