/*
 * Decides whether a saved Weibo token counts as logged in: the token read through
 * AccessTokenKeeper must be non-empty and expire later than the current time in milliseconds.
 */
package com.calnelor.android.portal.ver2.util;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.android.portal.utils.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博的登录状态：保存了未过期的 Token 即为已登录
 */
public class WeiboStateUtil {

	public static boolean getSinaWeiboState(Context context) {
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(context);
		return !TextUtils.isEmpty(token.getToken()) && token.getExpiresTime() > System.currentTimeMillis();
	}
}
