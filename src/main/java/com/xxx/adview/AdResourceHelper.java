/*
 * Gathers static helpers for ad display. They download a file over HTTP through a temporary file
 * and report its size to Handlers, unzip archives, post form data and read the reply as text,
 * build a form-encoded query string and a map of device and screen values, pick view animations
 * from a type and direction code, and turn a JSON description into a badge object. A lazily
 * created singleton holds a soft-reference bitmap cache keyed by base path and file name.
 * getBitmap fills that cache through ImageLoader. release recycles every cached bitmap, empties
 * the map and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.xxx.adview;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.quabevik.main.QuabevikManager;
import com.xxx.util.DensityUtils;
import com.xxx.util.ImageLoader;
import com.xxx.f.badge.BadgeInfo;
import com.xxx.f.badge.CircleBadgeInfo;
import com.xxx.f.badge.TextBadgeInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class AdResourceHelper {

    /**
     * Maps basePath + "&" + file name to a SoftReference, so the collector may clear a bitmap
     * under memory pressure and every reader must be ready for get() to return null.
     */
    private Hashtable bitmapCache = new Hashtable<>();

    /**
     * Created by the first getInstance call and set back to null by release().
     */
    private static AdResourceHelper instance = null;

    private AdResourceHelper() {

    }

    /**
     * Downloads fileUrl into storePath/fileName and returns 0 on success or -1 when any exception
     * is caught. Bytes go first into a temp file and are then renamed over the real file. When the
     * real file already has exactly the server's Content-Length, nothing is fetched and the
     * Handlers in broadcastSet are told at once.
     */
    public static int downloadFile(String fileUrl, String storePath, String fileName, Set broadcastSet) {
        int status = -1;
        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        File tmpFile = null;
        try {
            // The temp name comes from fileName's hash code, e.g. a hash of 12345 gives
            // 12345.temp, placed in the same directory as the target so the rename stays inside
            // it.
            tmpFile = new File(storePath, fileName.hashCode() + ".temp");
            File realFile = new File(storePath, fileName);
            tmpFile.createNewFile();
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            // getContentLength connects if needed and returns -1 when the length is missing or
            // unknown.
            int contentLength = conn.getContentLength();
            if (realFile.exists()) {
                // Only an exact size match skips the transfer; a partial file of any other length
                // is fetched again from the start.
                if (realFile.length() == contentLength) {
                    notifyDownloadListeners(broadcastSet, fileUrl, contentLength, fileName);
                    status = 0;
                    return status;
                }
            }
            is = conn.getInputStream();
            os = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int count = is.read(buffer, 0, buffer.length);
                if (count == -1) {
                    break;
                } else {
                    os.write(buffer, 0, count);
                }
            }
            os.flush();
            // The rename comes only after the whole body is written and flushed, so a transfer
            // that throws leaves its bytes in the temp file, which finally deletes.
            tmpFile.renameTo(realFile);

            // Falls back to the size on disk when the server sent no usable length: Content-Length
            // -1 and a 2048-byte file give 2048, which passes the fileSize > 0 check in
            // notifyDownloadListeners.
            int fileLength = contentLength > 0 ? contentLength : (int) realFile.length();
            notifyDownloadListeners(broadcastSet, fileUrl, fileLength, fileName);
            status = 0;
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Clears the temp file left by the early return, by a failed transfer or by a rename
            // that did not take place.
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        return status;
    }

    /**
     * An IOException from opening the asset reaches the caller, and closeQuietly closes the stream
     * even when decoding throws.
     */
    public static Drawable loadAssetDrawable(Context context, String path) throws IOException {
        AssetManager assets = context.getAssets();
        Drawable d = null;
        InputStream istr = assets.open(path);
        try {
            d = BitmapDrawable.createFromStream(istr, path);
        } finally {
            closeQuietly(istr);
        }
        return d;
    }

    /**
     * A four-second fade; fillAfter keeps the final alpha once it ends, so a fade to 0 leaves the
     * view invisible.
     */
    private static AlphaAnimation createFadeAnimation(float fromA, float toA) {
        AlphaAnimation a = new AlphaAnimation(fromA,toA);
        a.setDuration(4000);
        a.setFillAfter(true);
        a.setFillBefore(false);
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }

    /**
     * RELATIVE_TO_SELF makes each value a fraction of the view's own size, so 1.0 moves it one
     * full width or height.
     */
    private static TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        TranslateAnimation tanima = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        tanima.setDuration(duration);
        tanima.setInterpolator(new AccelerateInterpolator());
        return tanima;
    }

    /**
     * Slides use codes 2 (in) and -2 (out), flips use 4 and -4 through Rotate3dAnimation, and
     * fades use 5 and -5; any other code returns null. Direction 0 moves toward negative X, 1
     * toward positive X, 2 toward negative Y and 3 toward positive Y. Fades ignore the direction.
     */
    public static Animation createAnimation(int animationType, int direction, float centerX, float centerY) {
        // Values of 4 or more fold to 0. Negative values are kept, and for slides and flips they
        // give null.
        if (direction >= 4) {
            direction = 0;
        }

        Animation animation = null;
        switch (animationType) {
            case -2:
                if (direction < 0) {
                    break;
                }
                // Slide out from the rest position: direction 1 ends at x = 1.0, one width to the
                // right, over 1500 ms; the vertical directions 2 and 3 take 1000 ms.
                animation = createTranslateAnimation(
                        0.f, (direction == 0) ? -1.f : (direction == 1) ? 1.f : 0.f,
                        0.f, (direction == 0) ? 0.f : (direction == 1) ? 0.f : (direction == 2) ? -1.f : +1.f,
                        (direction < 2) ? 1500 : 1000);
                break;
            case 2:
                if (direction < 0) {
                    break;
                }
                // Slide in mirrors slide out: it starts one size away and ends at 0. Direction 0
                // starts one width to the right and moves left into place.
                animation = createTranslateAnimation(
                        (direction == 0) ? 1.f : (direction == 1) ? -1.f : 0.f, 0.f,
                        (direction == 0) ? 0.f : (direction == 1) ? 0.f : (direction == 2) ? 1.f : -1.f, 0.f,
                        (direction < 2) ? 1500 : 1000);
                break;
            case 4:
            case -4: {
                // The entering flip turns from ±90 to 0 after a 500 ms start offset, while the
                // leaving flip turns from 0 to ±90 with no offset. Both last 500 ms, so if they
                // start together the entering one begins as the leaving one finishes. The last
                // constructor argument is 0 for directions 0 and 1 and 1 for directions 2 and 3.
                Rotate3dAnimation r = null;
                if (animationType == 4) {
                    switch (direction) {
                        case 0:
                            r = new Rotate3dAnimation(90, 0, centerX, centerY, 0, false, 0);
                            break;
                        case 1:
                            r = new Rotate3dAnimation(-90, 0, centerX, centerY, 0, false, 0);
                            break;
                        case 2:
                            r = new Rotate3dAnimation(-90, 0, centerX, centerY, 0, false, 1);
                            r.setStartOffset(500);
                            break;
                        case 3:
                            r = new Rotate3dAnimation(90, 0, centerX, centerY, 0, false, 1);
                            r.setStartOffset(500);
                            break;
                    }
                    if (r != null) {
                        r.setStartOffset(500);
                    }
                }
                else {
                    switch (direction) {
                        case 0:
                            r = new Rotate3dAnimation(0, -90, centerX, centerY, 0, false, 0);
                            break;
                        case 1:
                            r = new Rotate3dAnimation(0, 90, centerX, centerY, 0, false, 0);
                            break;
                        case 2:
                            r = new Rotate3dAnimation(0, 90, centerX, centerY, 0, false, 1);
                            break;
                        case 3:
                            r = new Rotate3dAnimation(0, -90, centerX, centerY, 0, false, 1);
                            break;
                    }
                }
                if (r != null) {
                    r.setDuration(500);
                }
                animation = r;
            } break;
            case -5:
                animation = createFadeAnimation(1, 0);
                break;
            case 5:
                animation = createFadeAnimation(0, 1);
                break;
            default:
                break;
        }
        return animation;
    }

    /**
     * Builds the singleton on first use, or again after release() has cleared it.
     */
    public static AdResourceHelper getInstance() {
        if (instance == null)
            instance = new AdResourceHelper();
        return instance;
    }

    /**
     * Type 1 gives a TextBadgeInfo and type 2 a CircleBadgeInfo, and the fields both share are
     * filled after the switch. A null json, a parse error or any other type falls through to a
     * transparent text badge of type 0, so the result is never null. total and limit are stored
     * unchanged on every path.
     */
    public static BadgeInfo parseElement(String json, int total, int limit) {
        BadgeInfo bi = null;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                int type = obj.optInt("type");
                switch (type) {
                    case 1: {
                        TextBadgeInfo tbi = new TextBadgeInfo();
                        // Each missing key falls back to the default shown; ringWidth is read from
                        // the "margin" key.
                        tbi.text = obj.optString("text", "##S##s");
                        tbi.width = obj.optInt("width", -2);
                        tbi.height = obj.optInt("height", -2);
                        tbi.cornerRadius = obj.optInt("cornerradius", 30);
                        tbi.ringWidth = obj.optInt("margin", 5);
                        bi = tbi;
                    } break;
                    case 2: {
                        CircleBadgeInfo cbi = new CircleBadgeInfo();
                        cbi.progressColor = obj.optString("ringcolor", cbi.progressColor);
                        cbi.ringWidthPx = obj.optInt("strokewidth", cbi.ringWidthPx);
                        cbi.text = obj.optString("text", "跳过");
                        cbi.ringWidth = obj.optInt("margin", 1);
                        // The side is twice radius plus margin. With the defaults 20 and 1 that is
                        // (20 + 1) << 1 = 42, used for both width and height.
                        int radius = obj.optInt("radius", 20);
                        cbi.width = radius + cbi.ringWidth;
                        cbi.width <<= 1;
                        cbi.height = cbi.width;
                        bi = cbi;
                    } break;
                }
                if (bi != null) {
                    // optString with no default gives an empty string for a missing key, and
                    // optInt gives 0.
                    bi.backgroundColor = obj.optString("bgcolor");
                    bi.textColor = obj.optString("textcolor");
                    bi.textSize = obj.optInt("textSize");
                    bi.total = total;
                    bi.limit = limit;
                    bi.overflowText = obj.optString("ctext", "");
                    bi.zeroText = obj.optString("etext", "");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bi == null) {
            bi = new TextBadgeInfo();
            bi.type = 0;
            bi.backgroundColor = "#00000000";
            bi.text = "##S##s";
            bi.total = total;
            bi.limit = limit;
        }
        return bi;
    }

    /**
     * 解压缩一个文件
     *
     * @param zipFile 压缩文件
     * @param folderPath 解压缩的目标目录
     * @throws IOException 当解压缩过程出错时抛出
     */
    public static synchronized String unzipFile(File zipFile, String folderPath) throws IOException {
        // Extracts entries below folderPath and returns the part before the first '/' of the first
        // entry's name, e.g. "pack/index.html" gives "pack"; an archive with no entries returns
        // null. Entries whose target already exists are left alone, so running it again does not
        // overwrite files. The method is static synchronized, so two extractions never overlap.
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        // The outer finally closes the archive even when one entry throws and the IOException goes
        // to the caller.
        ZipFile zf = new ZipFile(zipFile);
        try {
            String rootFolder = null;
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                if (rootFolder == null) {
                    rootFolder = entry.getName();
                    if (rootFolder.contains("/")) {
                        rootFolder = rootFolder.substring(0, rootFolder.indexOf("/"));
                    }
                }
                // skip entries that would escape the target directory
                if (("/" + entry.getName() + "/").contains("/../")) {
                    continue;
                }
                String path = folderPath + File.separator + entry.getName();
                // Encodes the joined path as ISO-8859-1 and decodes those bytes as GB2312. ASCII
                // paths come out unchanged, while names whose GB2312 bytes were read one byte per
                // character are turned back into the intended text.
                path = new String(path.getBytes("8859_1"), "GB2312");

                File target = new File(path);
                if (target.exists()) {
                    continue;
                }
                if (entry.isDirectory() == true) {
                    target.mkdirs();
                }
                else {
                    InputStream is = zf.getInputStream(entry);
                    OutputStream os = null;
                    try {
                        // The parent is created here because an archive may list a file before its
                        // directory entry, or with no directory entry at all.
                        File parent = target.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        target.createNewFile();
                        os = new FileOutputStream(target);
                        byte[] buffer = new byte[1024*1024];
                        int readLen = 0;
                        // read on the 1 MB buffer blocks until it has at least one byte, and it
                        // returns -1 at the end, which stops the loop.
                        while ((readLen = is.read(buffer)) > 0) {
                            os.write(buffer, 0, readLen);
                        }
                    } finally {
                        closeQuietly(is);
                        closeQuietly(os);
                    }
                }
            }
            return rootFolder;
        } finally {
            zf.close();
        }
    }

    /**
     * Reads to the end, closes the stream and decodes the bytes with the platform default charset.
     * A read error is printed and the bytes gathered so far are still returned.
     */
    public static String readStream(InputStream inStream) {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            inStream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return new String(outSteam.toByteArray());
    }

    /**
     * Sends params as the body of a form-encoded POST and returns the response body. It returns an
     * empty string for a status other than 200, a bad URL, an I/O error or a null params, which
     * the last catch absorbs. Only the connect timeout is set, at 3 seconds.
     */
    public static String postData(String path, String params) {
        String jsonStr = "";
        try {
            URL url = new URL(path);
            byte[] data = params.getBytes();
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(3000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length is the byte count from getBytes, which differs from the character
                // count for non-ASCII text.
                urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
                OutputStream outStream = urlConnection.getOutputStream();
                outStream.write(data);
                outStream.close();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inStream = urlConnection.getInputStream();
                    jsonStr = readStream(inStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (Exception e) {
        }
        return jsonStr;
    }

    /**
     * Joins the entries in map iteration order as key=value& and UTF-8 URL-encodes only the
     * values, e.g. {a: "x y"} gives "a=x+y". An entry whose value is null, not a String or fails
     * to encode is skipped. The value is encoded before anything is appended, so a skipped entry
     * leaves no partial text.
     */
    public static StringBuffer buildQueryString(Map params) {
        StringBuffer url = new StringBuffer();
        try {
            for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                try {
                    String value = URLEncoder.encode((String) entry.getValue(), "utf-8");
                    url.append(((String) entry.getKey()));
                    url.append("=");
                    url.append(value);
                    url.append("&");
                } catch (Exception e) {
                }
            }
            // Drops the trailing '&'. When no entry was appended the length is 0, deleteCharAt
            // throws, and the catch returns the empty buffer.
            url.deleteCharAt(url.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Fills a map with short keys from DensityUtils, Build and the screen size. The values from
     * getAndroidId and getImei are added only when non-empty, and they are passed through
     * DensityUtils.encode. If any call throws, filling stops and the entries added so far are
     * returned.
     */
    public static HashMap buildDeviceParams(Context context) {
        HashMap deviceParams = new HashMap();
        try {
            deviceParams.put("ud", DensityUtils.getMacAddress(context));
            deviceParams.put("x", "0");
            deviceParams.put("y", "0");
            deviceParams.put("_k", DensityUtils.getAppKey(context));
            deviceParams.put("_jr", "" + DensityUtils.getNetworkType(context));
            deviceParams.put("_gys", DensityUtils.getVendor(context));
            deviceParams.put("_cs", Build.MANUFACTURER);
            deviceParams.put("_jx", Build.MODEL); //设备型号
            deviceParams.put("_pt", "Android_" + Build.VERSION.RELEASE);
            String androidid = DensityUtils.getAndroidId(context) ;
            if (!TextUtils.isEmpty(androidid)) {
                deviceParams.put("_androidid", DensityUtils.encode(androidid)) ;
            }
            deviceParams.put("_mac", DensityUtils.getMacAddress(context));
            deviceParams.put("_os", "0");
            deviceParams.put("_sp", "3");
            deviceParams.put("v", "1.4.9.9");
            String imei = DensityUtils.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                deviceParams.put("_imei", DensityUtils.encode(imei));
            }
            deviceParams.put("_net_op", DensityUtils.getNetworkOperator(context));
            // The screen size lives in QuabevikManager's static fields. It is measured only when
            // one of them is 0 and the context is an Activity; otherwise the stored values,
            // possibly 0, are sent.
            if ((QuabevikManager.screenWidth == 0 || QuabevikManager.screenHeight == 0)) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    QuabevikManager.screenWidth = metrics.widthPixels;
                    QuabevikManager.screenHeight = metrics.heightPixels;
                }
            }
            deviceParams.put("_sw", String.valueOf(QuabevikManager.screenWidth));
            deviceParams.put("_sh", String.valueOf(QuabevikManager.screenHeight));
        }
        catch (Exception e) {
        }
        return deviceParams;
    }

    /**
     * Every exception from close is swallowed, runtime ones included, and a null argument is
     * ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Each non-null Handler gets a message with what = 0 and a Bundle holding fileLength as a
     * long, plus fileUrl and fileName. Nothing is sent when fileSize is 0 or negative. The raw Set
     * must hold only Handlers, because each element is cast when it is taken.
     */
    public static void notifyDownloadListeners(Set progressReceiverHandlers, String fileUrl, int fileSize, String fileName) {
        Iterator<Handler> iterator = progressReceiverHandlers.iterator();
        while (iterator.hasNext()) {
            Handler handler = iterator.next();
            if (handler != null && fileSize > 0) {
                Message msg = handler.obtainMessage();
                msg.getData().putLong("fileLength", fileSize);
                msg.getData().putString("fileUrl", fileUrl);
                msg.getData().putString("fileName", fileName);
                msg.what = 0;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Looks in the soft cache first. On a miss, or when the reference was cleared, it loads
     * through ImageLoader and caches any non-null result. Any Exception or OutOfMemoryError is
     * swallowed and gives null.
     */
    public Bitmap getBitmap(String basePath, String url, boolean bCache) {
        Bitmap bitmap = null;
        if (url == null)
            return null;
        // The key uses the file name ImageLoader derives from the url, so two urls that give the
        // same name under one basePath share a cache entry.
        url = ImageLoader.getFileName(url);
        String key = basePath + "&" + url;
        if (bitmapCache.containsKey(key)) {
            SoftReference<Bitmap> sBmp = (SoftReference<Bitmap>) bitmapCache.get(key);
            bitmap = sBmp.get();
        }
        if (bitmap == null) {
            try {
                bitmap = ImageLoader.getInstance().loadBitmap(basePath, url);
                if (bitmap != null) {
                    cacheBitmap(basePath, url, true, bitmap);
                }
            }
            catch (OutOfMemoryError e) {
            }
            catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Builds the key exactly as getBitmap does, so a stored bitmap is found again; a later put
     * with the same key replaces the earlier reference.
     */
    public void cacheBitmap(String basePath, String url, boolean bMaterial, Bitmap bitmap) {
            url = ImageLoader.getFileName(url);
            String key = basePath + "&" + url;
            SoftReference<Bitmap> tmp = new SoftReference<Bitmap>(bitmap);
            bitmapCache.put(key, tmp);
    }

    /**
     * Recycles every bitmap still reachable from the cache, so callers must not draw those bitmaps
     * afterwards. It then empties the map, clears the singleton and asks the runtime for a
     * collection.
     */
    public void release() {
        Enumeration et = bitmapCache.elements();
        while (et.hasMoreElements()) {
            SoftReference<Bitmap> tmp = (SoftReference<Bitmap>) et.nextElement();
            Bitmap bmp = tmp.get();
            if (bmp != null) {
                bmp.recycle();
            }
        }
        bitmapCache.clear();
        instance = null;
        System.gc();
    }
}
