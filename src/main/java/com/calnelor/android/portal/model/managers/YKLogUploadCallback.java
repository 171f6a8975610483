/*
 * Receives the upload result together with the local id of the log entry it belongs to.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;

/**
 * 日志上传Manager回调
 */
public interface YKLogUploadCallback {
    public void doLogUploadCallback(YKResult aResult, int aID);
}
