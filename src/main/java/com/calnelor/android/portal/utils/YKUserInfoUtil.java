/*
 * Keeps the current user's record both in a static field and as a JSON string under the "userinfo"
 * preference key, with the phone number stored separately under "userphone". putUserInfo parses
 * the JSON into the field and then writes the raw string. getUserInfo reloads from preferences
 * only while the field is null. delUserInfo clears the phone, the field and the stored string.
 * isLogin reads through getUserInfo, and both encoding getters call it first, returning null
 * instead of encoding when no user is logged in.
 */
package com.calnelor.android.portal.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.data.YKUserInfo;

/**
 * 用户信息工具类
 */

public class YKUserInfoUtil {

    /**
     * Shared by every caller in the process; only putUserInfo, getUserInfo and delUserInfo assign
     * it.
     */
    private static YKUserInfo ykUserInfo;

    /**
     * Returns the copy cached by putUserInfo, read back from preferences after a restart; it is
     * null after delUserInfo and before any put.
     */
    public static YKUserInfo getUserInfo(Context context) {
        if (ykUserInfo == null) {
            String json = SharedPreferencesUtils.getInstance(context).getValueByKeyString("userinfo", "");
            // The empty default, which is also what delUserInfo writes, skips parsing, so the
            // field stays null.
            if (!TextUtils.isEmpty(json)) ykUserInfo = JSON.parseObject(json, YKUserInfo.class);
        }
        return ykUserInfo;
    }

    public static boolean putUserInfo(Context context, String json) {

        // The field is assigned before the write, so the in-memory user changes even when putKVP
        // returns false.
        ykUserInfo = JSON.parseObject(json, YKUserInfo.class);

        return SharedPreferencesUtils.getInstance(context).putKVP("userinfo", json);
    }

    /**
     * 清空你userinfo
     *
     * @param context
     * @return
     */
    public static boolean delUserInfo(Context context) {
        saveUserPhone(context, "");
        ykUserInfo = null;
        return SharedPreferencesUtils.getInstance(context).putKVP("userinfo", "");
    }

    /**
     * 判断是否登录
     *
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        YKUserInfo info = getUserInfo(context);
        // A record with uid 0, or with an empty username, counts as logged out even though it is
        // present.
        if (info != null && info.getUid() != 0 && !TextUtils.isEmpty(info.getUsername()))
            return true;
        else
            return false;
    }

    public static String getDesedUserid(Context context) {
        if (!isLogin(context))
            return null;
        // The uid is turned into its decimal string before encoding, e.g. 42 becomes "42".
        return ThreeDesUtil.encodeCBCToString(getUserInfo(context).getUid() + "");
    }

    public static String getDesedUsername(Context context) {
        if (!isLogin(context))
            return null;
        return ThreeDesUtil.encodeCBCToString(getUserInfo(context).getUsername());
    }

    public static void saveUserPhone(Context context, String number) {
        SharedPreferencesUtils.getInstance(context).putKVP("userphone", number);
    }

    public static String getUserPhone(Context context) {
        return SharedPreferencesUtils.getInstance(context).getValueByKeyString("userphone", "");
    }
}
