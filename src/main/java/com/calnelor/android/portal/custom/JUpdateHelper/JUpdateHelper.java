/*
 * Downloads an APK with an AsyncTask into an updatehepler folder, either under external storage
 * or, when that isn't mounted, under the app cache directory. It reports start, percent progress,
 * finish and failure through an onUpdateStateChange listener, and can then launch the package
 * installer. Call download first, then InstallApp once the listener reports finish; InstallApp
 * checks the file's MD5 before building the install intent. Each download call replaces the held
 * task, so cancel and install act on the latest one.
 */
package com.calnelor.android.portal.custom.JUpdateHelper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.calnelor.android.portal.utils.YKUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JUpdateHelper {

    /**
     * Appended to the storage root; the slashes make it a folder path that the file name is
     * resolved against.
     */
    private static final String CACHE_FILE_NAME = "/updatehepler/";
    private Context context;

    private onUpdateStateChange onUpdateStateChange;

    public onUpdateStateChange getOnUpdateStateChange() {
        return onUpdateStateChange;
    }

    public void setOnUpdateStateChange(
            com.calnelor.android.portal.custom.JUpdateHelper.onUpdateStateChange onUpdateStateChange) {
        this.onUpdateStateChange = onUpdateStateChange;
    }

    private AsyncDownload asyncDownload;

    public JUpdateHelper(Context context) {
        this(context, null);
    }

    public JUpdateHelper(Context context, onUpdateStateChange onUpdateStateChange) {
        this.onUpdateStateChange = onUpdateStateChange;
        this.context = context;
    }

    public void download(String apkUrl, String apkMd5) {
        // The listener is captured here, so a later setOnUpdateStateChange does not reach this
        // running task.
        asyncDownload = new AsyncDownload(getSavePath(), apkMd5, onUpdateStateChange);
        asyncDownload.execute(apkUrl);
    }

    public void InstallApp() {
        // Refuses when no download was started, no file was saved, or the MD5 differs. It reports
        // this through DownloadFail instead of throwing.
        if (asyncDownload == null || !asyncDownload.verifyFile()) {
            if (onUpdateStateChange != null) {
                onUpdateStateChange.DownloadFail("文件校验失败，或未发起下载,需要先download再install");
            }
            return;
        }
        File saveFile = asyncDownload.getSaveFile();
        Intent install = new Intent();
        // NEW_TASK lets the install start from a non-Activity context; the read grant lets the
        // installer open the URI from YKUtil.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(YKUtil.getShareableUri(context, saveFile), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(install);
    }

    public void stop() {
        cancle();
    }

    public void cancle() {
        // cancel(true) may interrupt the worker thread. AsyncTask then calls onCancelled instead
        // of onPostExecute.
        if (asyncDownload != null)
            asyncDownload.cancel(true);
    }

    /**
     * Runs one download; saveFile stays null if the copy ends in an IOException, and verifyFile
     * returns false then.
     */
    private class AsyncDownload extends AsyncTask<String, Integer, String> {

        private String savePath;
        private String md5;
        private File saveFile;
        private onUpdateStateChange onUpdateStateChange;

        public File getSaveFile() {
            return saveFile;
        }

        public AsyncDownload(String savePath, String md5, onUpdateStateChange onUpdateStateChange) {
            this.onUpdateStateChange = onUpdateStateChange;
            this.savePath = savePath;
            this.md5 = md5;
        }

        public boolean verifyFile() {
            if (saveFile == null) {
                return false;
            }
            try {
                // Plain string equality, so the expected hash must use the same case and format
                // MD5Util returns. A read error counts as a mismatch.
                return md5.equals(MD5Util.getFileMD5String(saveFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPreExecute() {

            if (onUpdateStateChange != null)
                onUpdateStateChange.DownloadStart();
        }

        @Override
        protected String doInBackground(String... apkUrl) {
            String urlStr = apkUrl[0];
            // An empty string means success; onPostExecute picks the callback by TextUtils.isEmpty
            // on it.
            String error = "";
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                conn = (HttpURLConnection) new URL(urlStr).openConnection();
                // Gives -1 when the server sends no length, and then no progress is published.
                long length = conn.getContentLength();
                // The name is the text after the last slash, e.g. ".../app.apk" saves as
                // "app.apk"; any query string stays part of the name.
                File file = new File(savePath, urlStr.substring(urlStr.lastIndexOf('/') + 1));
                is = conn.getInputStream();
                os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long total = 0;
                // Checks isCancelled before each read, so a cancel stops the copy between 8 KB
                // chunks.
                for (int len; !isCancelled() && (len = is.read(buffer)) != -1; ) {
                    os.write(buffer, 0, len);
                    total += len;
                    if (length > 0) {
                        // Integer percent, e.g. 4,000,000 of 8,000,000 bytes gives 50; total is a
                        // long, so total*100 does not overflow for large files.
                        publishProgress((int) (total * 100 / length));
                    }
                }
                os.close();
                is.close();
                // Set after the streams are closed, so verifyFile hashes a fully flushed file.
                saveFile = file;
            } catch (IOException e) {
                error = "下载失败:" + e.getMessage();
            } finally {
                // Releases the streams and the connection on success and on failure; close errors
                // are ignored because the result is already decided.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return error;
        }

        @Override
        protected void onPostExecute(String error) {
            if (onUpdateStateChange != null) {
                // An empty error means success, and DownloadFinish receives the saved file.
                if (TextUtils.isEmpty(error))
                    onUpdateStateChange.DownloadFinish(saveFile);
                else
                    onUpdateStateChange.DownloadFail(error);
            }
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // Runs on the main thread with the percent values published from doInBackground.
            if (onUpdateStateChange != null)
                onUpdateStateChange.Downloading(values);

        }

        @Override
        protected void onCancelled() {
            if (onUpdateStateChange != null)
                onUpdateStateChange.DownloadFail("下载取消");
        }
    }

    private String getSavePath() {
        String cachePath = getSDCachePath();
        String savePath = cachePath + CACHE_FILE_NAME;
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return savePath;
    }

    private String getSDCachePath() {
        // Uses the external storage root when it is mounted, otherwise the app's internal cache
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return Environment.getExternalStorageDirectory().toString();
        else
            return context.getCacheDir().getPath();
    }

}
