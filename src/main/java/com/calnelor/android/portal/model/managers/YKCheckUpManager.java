/*
 * Posts a version check with the given upgrade mode and forwards the reply's "Contents" object to
 * an optional listener. The listener gets exactly one call per reply: the object on success, or
 * null when the request failed or "Contents" could not be read, so null means no usable version
 * data. Without a listener the reply is dropped.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: YKCheckUpManager
 * @Description: 检查升级类
 */

public class YKCheckUpManager extends YKManager {
    private static final String UPGRADE_MODE = "upgrademode";
    /**
     * Package-private and allowed to stay null; every use of it is guarded.
     */
    CheckupdateInterface listener;

    public YKCheckUpManager(Context context) {
        super(context);
    }

    public void setYCheckupdateInterface(CheckupdateInterface listener) {
        this.listener = listener;
    }

    /**
     * @param upgradeMode
     * @Title: checkVersion
     * @Description: 检查版本
     */
    public HttpTask checkVersion(String upgradeMode) {
        Map<String, Object> map = new HashMap<String, Object>();
        // upgradeMode is sent as given under the key "upgrademode".
        map.put(UPGRADE_MODE, upgradeMode);
        HttpTask httpTask = super.doPost("10", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                JSONObject object = null;
                if (controlResult.isSucceeded()) {
                    try {
                        object = dataObject.getJSONObject("Contents");
                        if (listener != null) {
                            listener.callBack(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                        if (listener != null) {
                            listener.callBack(null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.callBack(null);
                    }
                }
            }
        });

        return httpTask;
    }

    /**
     * Implemented by callers that want the "Contents" object; a null argument marks any failure.
     */
    public interface CheckupdateInterface {
        public void callBack(JSONObject object);
    }
}
