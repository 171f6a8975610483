/*
 * Starts Weibo single sign-on as soon as the screen is created, and finishes itself once the login
 * completes, fails or is cancelled. A completed login that yields a token has that token stored
 * through AccessTokenKeeper. When the caller asked with the JUDGE_SHARE extra, the result is set
 * to RESULT_CODE_SHARE so the caller can continue sharing. The SSO handler is kept in a field
 * because the login screen it launches answers through onActivityResult, and that answer must be
 * passed back to the handler.
 */
package com.calnelor.android.portal;

import android.content.Intent;
import android.os.Bundle;

import com.calnelor.android.portal.utils.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权：授权成功后保存 Token；为分享而来（JUDGE_SHARE）时以 RESULT_CODE_SHARE 返回，由调用方接着分享
 */
public class AccountActivity extends com.calnelor.android.portal.activity.base.BaseActivity {

	/**
	 * Set only after a token was stored for a JUDGE_SHARE request; every other outcome leaves the
	 * result unset.
	 */
	public static final int RESULT_CODE_SHARE = 1000;

	private SsoHandler ssoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://mobile.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
				if (accessToken != null) {
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
					if (getIntent().getBooleanExtra("JUDGE_SHARE", false)) {
						setResult(RESULT_CODE_SHARE);
					}
				} else {
					showToast(getString(R.string.weibo_auth_fail));
				}
				finish();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showToast(getString(R.string.weibo_auth_fail));
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the launched login screen's result to the handler, which is how the listener's
		// callbacks above get reached.
		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}
