/*
 * Lazily builds one shared Retrofit client whose OkHttp layer uses 30-second connect, write and
 * read timeouts and parses bodies with Gson. getIstance hands out the single factory, and
 * getStringService turns RetroFitRequestEngine into a callable proxy bound to that client.
 * getHeaderMap separately assembles the URL-encoded device and user headers that engine calls take
 * as their HeaderMap.
 */
package com.calnelor.android.portal.Retrofit;

import com.calnelor.android.portal.constant.Url;

import android.content.Context;

import com.calnelor.android.portal.model.data.YKDeviceInfo;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroFactory {

    //超时时间
    private static final long DEFAULT_TIMEOUT = 30;
    /**
     * volatile so that the double-checked locking in getIstance publishes a fully built factory to
     * other threads.
     */
    private static volatile RetroFactory instance;
    private Retrofit retrofit;


    private RetroFactory() {
        if (retrofit == null) {


            // With retryOnConnectionFailure off, a dropped connection fails the call instead of
            // being retried.
            OkHttpClient builder = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
                    .client(builder)

                    .build();
        }
    }

    //获取RetroFactory的实例
    public static RetroFactory getIstance() {

        if (instance == null) {
            synchronized (RetroFactory.class) {
                if (instance == null) {
                    instance = new RetroFactory();
                }
            }
        }

        return instance;
    }

    //获取StringService
    public RetroFitRequestEngine getStringService(){
        // Each call builds a new proxy, and every proxy shares the one OkHttp client and base URL.
        return retrofit.create(RetroFitRequestEngine.class);
    }

    public static Map<String,String> getHeaderMap(Context context, String hi)  {
        Map<String,String> map = new HashMap<>();
        YKDeviceInfo info = YKDeviceInfoUtil.getDeviceInfo(context);
        try{
            String cid = "";
            // A logged-out user sends an empty cid.
            if (YKUserInfoUtil.isLogin(context)) {
                cid = "" + YKUserInfoUtil.getUserInfo(context).getUid();
            }
            String networkName = YKUtil.getCurrentNetworkTypeName(context);
            map.put("hc", encodeStr(info.getCustomerId()));
            map.put("hmd", encodeStr(info.getModel()));
            // URLEncoder turns spaces into '+' and leaves '*' as it is, so a 1080 by 1920 screen
            // sends 1080*1920 and a model "AB 12" sends AB+12.
            map.put("hsz", encodeStr(info.getScreenWidth() + "*" + info.getScreenHeight()));
            map.put("hv", encodeStr(YKDeviceInfoUtil.getAppVersion(context)));
            map.put("hsv", encodeStr(info.getSystemVersion()));
            map.put("hu", encodeStr(info.getUserId()));
            map.put("ha", encodeStr(info.getAgency()));
            map.put("ham", encodeStr(networkName));
            map.put("hi", encodeStr(hi));
            map.put("hucid", encodeStr(cid));
            map.put("hucid", encodeStr("Android"));
            map.put("User-Agent", encodeStr(YKDeviceInfoUtil.getUserAgent(context)));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return map;
    }

    private static String encodeStr(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "UTF-8");
    }

    //获取BaseUrl
    private String getBaseUrl(){
        return Url.to("http://api.example/service.ashx/");
    }
}
