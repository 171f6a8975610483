package com.calnelor.android.portal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.calnelor.android.portal.BuildConfig;
import com.calnelor.android.portal.model.data.YKDeviceInfo;

import java.util.UUID;

/**
 * 设备信息工具类。这里的字符串都会进请求头，取不到时给空串，不返回 null。
 */
public class YKDeviceInfoUtil {

    /** 客户编号，与拼进商城、签到地址的 customerId 相同 */
    private static final String CUSTOMER_ID = "800";

    /** 本机客户端标识在 SharedPreferences 中的键 */
    private static final String KEY_CLIENT_ID = "client_id";

    public static YKDeviceInfo getDeviceInfo(Context context) {
        YKDeviceInfo info = new YKDeviceInfo();
        info.setCustomerId(CUSTOMER_ID);
        info.setModel(getDeviceModel());
        info.setScreenWidth(getScreenWidth(context));
        info.setScreenHeight(getScreenHeight(context));
        info.setSystemVersion(getOSVersion());
        info.setUserId(getClientID(context));
        info.setAgency(BuildConfig.FLAVOR);
        info.setVersion(getAppVersion(context));
        return info;
    }

    /**
     * 应用版本名（如 "4.6.3"）
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 本机客户端标识：首次取用时生成，之后从 SharedPreferences 读出，同一安装内不变
     */
    public static String getClientID(Context context) {
        SharedPreferencesUtils preferences = SharedPreferencesUtils.getInstance(context);
        String clientId = preferences.getValueByKeyString(KEY_CLIENT_ID, "");
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.putKVP(KEY_CLIENT_ID, clientId);
        }
        return clientId;
    }

    /**
     * 系统的 http.agent，没有时按系统版本和机型拼一个
     */
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Dalvik (Linux; U; Android " + getOSVersion() + "; " + getDeviceModel() + ")";
        }
        return agent;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
