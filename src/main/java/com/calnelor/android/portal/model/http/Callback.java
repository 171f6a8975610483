/*
 * Receives the outcome of one request: body bytes, a response header map that is null on failure,
 * and a YKResult with the success flag and status code.
 */
package com.calnelor.android.portal.model.http;

import com.calnelor.android.portal.model.base.YKResult;

import java.util.HashMap;

//http请求的回调
public interface Callback {
    public void doCallBack(byte[] data,HashMap<String,String> headers,YKResult info);
}
