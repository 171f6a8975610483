/*
 * Static helpers with no shared state. They cover dp and sp to pixel conversion, orientation
 * lookup, connectivity checks, device and carrier identifiers, and MD5 hex hashing. They also
 * provide a threaded file download that reports progress through a Handler, and intents that open
 * SMS or mail composers. download writes into the ImageLoader cache, so ImageLoader.init must have
 * run first.
 */
package com.xxx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quabevik.main.QuabevikManager;
import com.xxx.adview.AdResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 尺寸换算、设备与网络信息、文件下载、短信与邮件。
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Same result as dip2px.
     */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Same result as dip2px.
     */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so a given sp can map to more pixels than
        // the same number of dp.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    /**
     * 角标与 logo 离顶边的距离：inset 为 dp。
     */
    public static int getTopOffset(Context context, int inset) {
        return dip2px(context, inset);
    }

    /**
     * 界面请求的方向（ActivityInfo.SCREEN_ORIENTATION_*），非 Activity 时为当前配置的方向。
     */
    public static int getOrientation(Context context) {
        // For an Activity this returns the requested orientation constant, which can be
        // UNSPECIFIED or a sensor mode rather than the actual current orientation.
        if (context instanceof Activity) {
            return ((Activity) context).getRequestedOrientation();
        }
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // Configuration values other than landscape and portrait map to UNSPECIFIED.
        return orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected excludes a network that exists but is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * 0 无网络，1 WiFi，2 移动网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected non-WiFi type, including Ethernet or Bluetooth, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean hasAsset(Context context, String name) {
        try {
            // Opens and immediately closes the asset. Any failure, not only a missing file,
            // returns false.
            context.getAssets().open(name).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppKey(Context context) {
        // Returns the publish ID held by the manager class; context is not read.
        return QuabevikManager.getPublishID();
    }

    public static String getVendor(Context context) {
        return Build.BRAND;
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // Returns an empty string when the WiFi service, its connection info or the address is
        // missing.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 没有读取电话状态的权限时为空串。
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when there is no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * 设备标识不明文上传：取 MD5 的十六进制小写串。
     */
    public static String encode(String text) {
        try {
            // Hashes the UTF-8 bytes. Any failure, including a null text, yields an empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff makes a negative byte print as two hex digits: byte -1 becomes
                // ff.
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 在后台线程把 url 下载到缓存的 dir/fileName，向 handler 依次发送：1 文件总长度（Integer），
     * 2 已下载字节数（Integer），3 完成（File）；连不上时发 7（载入失败），中途出错时发 6，
     * 附上 url 改为在线播放。
     */
    public static void download(final String url, final String dir, final String fileName, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call gets its own thread, and every Handler message is sent from it, so the
                // Handler's looper decides where the messages are handled.
                File folder = new File(ImageLoader.getInstance().getCacheDir(), dir);
                folder.mkdirs();
                // Writing under a .temp name first means a partial download never appears under
                // the final name.
                File tmpFile = new File(folder, fileName + ".temp");
                File file = new File(folder, fileName);
                InputStream in = null;
                OutputStream out = null;
                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    in = conn.getInputStream();
                } catch (Exception e) {
                    AdResourceHelper.closeQuietly(in);
                    // Any failure while connecting or opening the stream, including the 10-second
                    // connect timeout, ends here with message 7.
                    handler.sendEmptyMessage(7);
                    return;
                }
                try {
                    // getContentLength is -1 when the server sends no length, so the receiver of
                    // message 1 must allow for that.
                    handler.obtainMessage(1, Integer.valueOf(conn.getContentLength())).sendToTarget();
                    out = new FileOutputStream(tmpFile);
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        total += n;
                        // One progress message is sent per read of up to 8192 bytes, and total is
                        // cumulative.
                        handler.obtainMessage(2, Integer.valueOf(total)).sendToTarget();
                    }
                    out.close();
                    tmpFile.renameTo(file);
                    // Message 3 carries the File under its final name.
                    handler.obtainMessage(3, file).sendToTarget();
                } catch (Exception e) {
                    // Removes the partial .temp file, so nothing half-written is left in the
                    // cache.
                    tmpFile.delete();
                    handler.obtainMessage(6, url).sendToTarget();
                } finally {
                    AdResourceHelper.closeQuietly(in);
                    AdResourceHelper.closeQuietly(out);
                    // This runs after both a successful copy and a failed one.
                    conn.disconnect();
                }
            }
        }).start();
    }

    public static void sendSms(Context context, String number, String body) {
        // The smsto: URI opens an SMS composer prefilled with the number and sms_body; it does not
        // send by itself.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendMail(Context context, String subject, String body, String[] to, String[] cc, String[] bcc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        // cc and bcc extras are added only when non-null, while the to extra is always put.
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        if (bcc != null) {
            intent.putExtra(Intent.EXTRA_BCC, bcc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
