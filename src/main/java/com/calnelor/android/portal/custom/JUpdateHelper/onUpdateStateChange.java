/*
 * Callbacks through which JUpdateHelper reports download start, percent progress, the saved APK
 * and failure messages.
 */
package com.calnelor.android.portal.custom.JUpdateHelper;

import java.io.File;

public interface onUpdateStateChange {

    void DownloadStart();


    void Downloading(Integer... precent);


    void DownloadFinish(File apkFile);


    void DownloadFail(String error);
}
