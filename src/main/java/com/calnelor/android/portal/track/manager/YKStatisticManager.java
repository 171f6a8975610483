/*
 * Lazily created shared object that posts a string body to a URL through AsyncHttpMethod, using
 * the context most recently given to init. TrackManager calls init right before each request, so
 * mContext is set by the time requestRecommendation runs. The callback interface extends Callback
 * and adds a doCallback that takes only the result.
 */
package com.calnelor.android.portal.track.manager;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.AsyncHttpMethod;
import com.calnelor.android.portal.model.http.Callback;

/**
 * 统计数据网络管理器
 *
 */
public class YKStatisticManager {

    private Context mContext;

    private static YKStatisticManager mInstance;

    public static YKStatisticManager getInstance() {
        if (mInstance == null) {
            mInstance = new YKStatisticManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    private YKStatisticManager() {
    }

    public void requestRecommendation(String url, String params, YKStatisticCallback callback) {
        AsyncHttpMethod.getInstance(mContext).requestByPost(url, null, params, callback, false);
    }

    public static interface YKStatisticCallback extends Callback {
        void doCallback(YKResult error);
    }
}
