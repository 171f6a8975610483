/*
 * Uploads one log string per request and reports the result, together with the caller's local id,
 * to the callback set on the manager. Returning the id lets the caller match each response to its
 * local entry when several uploads are in flight.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用来上传日志的Manager
 */
public class YKLogUploadManager extends YKManager {

    /**
     * Called directly from every response handler, so it must be set before the first upload
     * returns.
     */
    private YKLogUploadCallback ykLogUploadCallback;

    public YKLogUploadManager(Context context) {
        super(context);
    }

    public YKLogUploadCallback getYkLogUploadCallback() {
        return ykLogUploadCallback;
    }

    public void setYkLogUploadCallback(YKLogUploadCallback ykLogUploadCallback) {
        this.ykLogUploadCallback = ykLogUploadCallback;
    }

    /**
     * 发送日志Log
     * @param aLog
     * @param aId 本地唯一标识Id
     * @return
     */
    public HttpTask requestLogUpload(String aLog, final int aId) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("aLog", aLog);
        // The id is sent as a decimal string, and the same int is captured as final so the handler
        // can return it unchanged.
        args.put("aId", aId+"");
        return super.doPost("14", args, new YKCallback() {

            @Override
            public void doCallback(JSONObject jsonObject, YKResult result) {
                ykLogUploadCallback.doLogUploadCallback(result, aId);
            }
        });
    }
}
