/*
 * Sends HTTP GET and POST requests through the shared AsyncHttpMethod instance and builds a fresh
 * map of URL-encoded device and user headers for every call. Each request method wraps the
 * caller's YKCallback in a ManagerCallback. That wrapper decodes the reply, reads the server's
 * Code field to decide success, and fills in a fallback message before passing everything on.
 * Requests without an explicit url go to getUrl().
 */
package com.calnelor.android.portal.model.managers.base;

import com.calnelor.android.portal.constant.Url;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKDeviceInfo;
import com.calnelor.android.portal.model.http.AsyncHttpMethod;
import com.calnelor.android.portal.model.http.Callback;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YKManager {

    private static final String BASE_URL = "https://mobservices3.portal.example/service.ashx/";

    /**
     * Fallback texts: the first covers a transport failure, or a server error that carries no
     * message; the second covers a reply body that cannot be decoded or parsed.
     */
    private static final String DEFAULT_HTTP_ERROR_MESSAGE = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!";
    private static final String DEFAULT_DATA_ERROR_MESSAGE = "\u6570\u636e\u5f02\u5e38";

    protected Context context;

    public YKManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The info value is not part of the URL; it travels in the hi header.
     */
    public HttpTask doGet(String info, YKCallback callback) {
        return doGet(getUrl(),info, callback);
    }
    
    public HttpTask doGet(String url,String info,YKCallback callback) {
        return AsyncHttpMethod.getInstance(context).requestByGet(url, getHeaderMap(info), new ManagerCallback(callback));
    }

    public HttpTask doPost(String info, String doc, YKCallback callback) {
        return AsyncHttpMethod.getInstance(context).requestByPost(getUrl(), getHeaderMap(info), doc,
                new ManagerCallback(callback));
    }

    public HttpTask doPost(String url, String info, String doc, YKCallback callback) {
        return AsyncHttpMethod.getInstance(context).requestByPost(url, getHeaderMap(info), doc, new ManagerCallback(callback));
    }

    public HttpTask doPost(String info, Map<String, Object> params, YKCallback callback) {
        return AsyncHttpMethod.getInstance(context).requestByPost(getUrl(), getHeaderMap(info), params, new ManagerCallback(callback));
    }

    /**
     * Every value is URL-encoded as UTF-8, so a screen of 1080 by 1920 stays 1080*1920, since
     * URLEncoder leaves '*' unchanged. If encoding throws, the stack trace is printed and the
     * headers added so far are still returned.
     */
    private Map<String, String> getHeaderMap(String info) {
        Map<String, String> headerMap = new HashMap<String, String>();
        final YKDeviceInfo deviceInfo = YKDeviceInfoUtil.getDeviceInfo(context);
        // The uid is appended only when the user is logged in; otherwise this stays empty.
        String userId = "";
        try {
            if (YKUserInfoUtil.isLogin(context)) {
                userId += YKUserInfoUtil.getUserInfo(context).getUid();
            }
            final String netTypeName = YKUtil.getCurrentNetworkTypeName(context);
            headerMap.put("hc", encodeStr(deviceInfo.getCustomerId()));
            headerMap.put("hmd", encodeStr(deviceInfo.getModel()));
            headerMap.put("hsz", encodeStr(deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight()));
            headerMap.put("hv", encodeStr(YKDeviceInfoUtil.getAppVersion(getContext())));
            headerMap.put("hsv", encodeStr(deviceInfo.getSystemVersion()));
            headerMap.put("hu", encodeStr(deviceInfo.getUserId()));
            headerMap.put("ha", encodeStr(deviceInfo.getAgency()));
            headerMap.put("ham", encodeStr(netTypeName));
            headerMap.put("hi", encodeStr(info));
            headerMap.put("hucid", encodeStr(userId));
            headerMap.put("hucid", encodeStr("Android"));
            headerMap.put("User-Agent", encodeStr(YKDeviceInfoUtil.getUserAgent(getContext())));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return headerMap;
    }

    private String encodeStr(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str,"UTF-8");
    }

    /**
     * Adapts the HTTP layer's byte-level callback to the YKCallback form; one instance is made per
     * request, and the wrapped callback may be null.
     */
    private class ManagerCallback implements Callback {

        private YKCallback ykCallback;

        public ManagerCallback(YKCallback ykCallback) {
            this.ykCallback = ykCallback;
        }

        @Override
        public void doCallBack(byte[] bytes, HashMap<String, String> headers, YKResult ykResult) {

            // Starts as an empty object, so the caller gets a non-null JSONObject even when the
            // request failed or the body did not parse.
            JSONObject jsonObject = new JSONObject();

            // Only a transport success is examined further; any decoding or parsing error turns it
            // into a failure with the data error text.
            if (ykResult.isSucceeded()) {
                boolean parsed = false;
                try {
                    String str = new String(bytes,"utf-8");
                    jsonObject = new JSONObject(str);
                    parsed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ykResult.fail();
                    ykResult.setMessage(DEFAULT_DATA_ERROR_MESSAGE);
                }
                // an unparsable body keeps the data error instead of being read as code 0
                if (parsed) {
                    int code = -1;
                    try {
                        // optInt gives 0 when Code is missing or not numeric, so {"Code":0} and a
                        // body with no Code both succeed, while {"Code":5} fails.
                        code = jsonObject.optInt("Code");
                    } catch (Exception e) {
                        ykResult.fail();
                        ykResult.setMessage(DEFAULT_DATA_ERROR_MESSAGE);
                    }
                    if (code == 0) {
                        ykResult.succeed();
                    } else {
                        String msg = DEFAULT_DATA_ERROR_MESSAGE;
                        try {
                            // optString gives an empty string when message is missing, so
                            // {"Code":5} alone ends with the network fallback text set below.
                            msg = jsonObject.optString("message");
                        }catch (Exception e){
                        }
                        ykResult.fail();
                        ykResult.setMessage(msg);
                        if (TextUtils.isEmpty((String) ykResult.getMessage())) {
                            ykResult.setMessage(DEFAULT_HTTP_ERROR_MESSAGE);
                        }
                    }
                }
            } else {
                // Keeps any message the HTTP layer already set and falls back to the network text
                // only when that message is empty.
                if (TextUtils.isEmpty((String) ykResult.getMessage())) {
                    ykResult.setMessage(DEFAULT_HTTP_ERROR_MESSAGE);
                }
            }

            // Runs after the outcome is settled, so the caller sees the adjusted flag and message.
            if (null != ykCallback) {
                ykCallback.doCallback(jsonObject, ykResult);
            }

        }
    }

    /**
     * The base address is passed through Url.to before use.
     */
    public static String getUrl(){
        return Url.to(BASE_URL);
    }
}
