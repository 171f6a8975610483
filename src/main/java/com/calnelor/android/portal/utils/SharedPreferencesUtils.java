package com.calnelor.android.portal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences）
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "YokaSP";

    private SharedPreferences sp;

    private SharedPreferencesUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次按传入的 Context 取应用的 SharedPreferences（系统已按文件名缓存）
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public boolean putKVP(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public boolean putKVP(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public boolean putKVP(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public String getValueByKeyString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getValueByKeyBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getValueByKeyInteger(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
