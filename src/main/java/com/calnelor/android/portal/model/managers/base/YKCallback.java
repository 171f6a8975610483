/*
 * Declares the single method through which a finished request hands back its parsed JSON body and
 * its final outcome.
 */
package com.calnelor.android.portal.model.managers.base;

import com.calnelor.android.portal.model.base.YKResult;

import org.json.JSONObject;

public interface YKCallback {

    public void doCallback(JSONObject result, YKResult ykResult);

}
