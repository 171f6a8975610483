/*
 * Stores one Weibo OAuth token (uid, access token, refresh token and expiry time) in a private
 * SharedPreferences file, and reads it back or wipes it. All three public methods go through
 * getPreferences, so they share the same file.
 */
package com.calnelor.android.portal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存、读取、清除新浪微博的授权 Token
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "weibo_access_token";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * 保存 Token；token 为 null（授权结果里没有 Token）时不保存
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        // Each field is overwritten together and commit writes synchronously, so a later
        // readAccessToken in the same process sees the new values.
        getPreferences(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .commit();
    }

    /**
     * 读取 Token；未保存过时各项为空串
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // A fresh token object is always returned, never null. The caller has to inspect its
        // fields or expiry to know whether anything was saved.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences sp = getPreferences(context);
        token.setUid(sp.getString(KEY_UID, ""));
        token.setToken(sp.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(sp.getString(KEY_REFRESH_TOKEN, ""));
        // 0 is the expiry when nothing was saved.
        token.setExpiresTime(sp.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }

    public static void clear(Context context) {
        // Removes every key in this preferences file.
        getPreferences(context).edit().clear().commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
