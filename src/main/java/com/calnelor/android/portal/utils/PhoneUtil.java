/*
 * Checks whether a string is a mainland mobile number.
 */
package com.calnelor.android.portal.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号工具类
 */
public class PhoneUtil {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String number) {
        // null or empty input returns false before the pattern runs. "13812345678" matches;
        // "12812345678" fails on the second digit, and ten digits fail on length.
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number).matches();
    }
}
