/*
 * Background task that sends one exposure request for each tracking address packed into a single
 * string.
 */
package com.calnelor.android.portal.util;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.android.portal.ad.YokaAdHttpGet;

/**
 * 广告曝光监测：showUrl 中以 "<@y>" 分隔的每个监测地址各请求一次
 */
public class EntranceAdTracer extends AsyncTask<String, Void, Void> {

    public EntranceAdTracer(Context context) {
    }

    @Override
    protected Void doInBackground(String... params) {
        // Only params[0] is read. For example "a<@y>b" splits into "a" and "b", which gives two
        // separate requests in order.
        for (String url : params[0].split("<@y>")) {
            YokaAdHttpGet.exposureGetRequest(url);
        }
        // There is no result and no onPostExecute, so the caller learns nothing about success.
        return null;
    }
}
