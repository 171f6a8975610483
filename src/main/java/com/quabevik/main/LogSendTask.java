/*
 * Posts log text to the ad box's log server in the background. Type 1 reads the stored server log,
 * other types send the first argument. The URL is the log server address plus a query string built
 * from the banner's postParams. Empty text, no server address or any exception yields an empty
 * reply. For type 1 a reply containing OK deletes the stored log, so a failed send leaves it
 * stored.
 */
package com.quabevik.main;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.xxx.adview.AdResourceHelper;
import com.xxx.util.ImageLoader;

final class LogSendTask extends AsyncTask {
    private QuabevikBannerAd banner;
    private int logType;

    public LogSendTask(QuabevikBannerAd ad, int logType) {
        this.logType = 0;
        this.banner = ad;
        this.logType = logType;
    }

    private String doInBackground(String... strArr) {
        try {
            // type 1 sends the locally stored server log instead of the given text
            String body = (this.logType == 1 ? ImageLoader.getInstance().read("serverlog", "log") : strArr[0]).trim();
            // Blank text after trimming sends nothing.
            if (body == null || body.length() <= 0) {
                return "";
            }
            if (TextUtils.isEmpty(this.banner.mAdbox.logServerUrl)) {
                return "";
            }
            String url = this.banner.mAdbox.logServerUrl + AdResourceHelper.buildQueryString(this.banner.postParams);
            QuabevikBannerAd.TestLogSendCount++;
            Log.i("SendLogToServer", "success");
            return AdResourceHelper.postData(url, body);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AsyncTask's untyped entry point; execute must be given String arguments or the cast fails
     * and the task throws.
     */
    @Override
    protected final Object doInBackground(Object[] objArr) {
        return doInBackground((String[]) objArr);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String reply = (String) obj;
        try {
            // Only the stored log is deleted on success; other types have nothing stored to
            // remove.
            if (reply.contains("OK") && 1 == this.logType && ImageLoader.getInstance() != null) {
                ImageLoader.getInstance().remove("serverlog", "log");
            }
        } catch (Exception e) {
        }
    }
}
