/*
 * Lazily created singleton. It writes each event to the debug log and passes its URL to
 * TrackManager.addTrack; the event id only reaches the log.
 */
package com.calnelor.android.portal.controls;

import android.content.Context;
import android.util.Log;

import com.calnelor.android.portal.track.manager.TrackManager;

/**
 * 统计打点：把事件交给 TrackManager 入库，攒够条数后随其它埋点一起上报
 */
public class YKStatistics {

    private static final String TAG = "YKStatistics";

    private static YKStatistics instance;

    private YKStatistics() {
    }

    /**
     * Synchronized so that two threads calling first don't create two instances. The context
     * argument is not stored.
     */
    public static synchronized YKStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new YKStatistics();
        }
        return instance;
    }

    /**
     * @param eventId 事件编号，如 "1003062"（页面停止）、"1003063"（页面开始）
     * @param url     事件地址，参数拼在查询串中
     */
    public void YKLog(String eventId, String url) {
        Log.d(TAG, "YKLog, eventId = " + eventId + ", url = " + url);
        TrackManager.getInstance().addTrack(url);
    }
}
