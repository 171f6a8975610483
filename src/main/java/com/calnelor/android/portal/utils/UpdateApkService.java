package com.calnelor.android.portal.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.UpdateVersionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包的服务。
 * 启动参数：download_url 为安装包地址，fileName 为文件名（存到 SD 卡根目录的 fileName.apk），
 * updateEntity 为版本信息。下载中以广播 android.intent.action.updateversion 报告进度
 * （max、progress，单位 KB；progress 等于 max 时文件已写完），下载失败时广播 interrupt=true。
 * 通知栏显示进度，点击回到 UpdateVersionActivity 的下载页；下载完成后点击通知安装。
 * stopService 即取消下载。
 */
public class UpdateApkService extends Service {

    /** 是否正在下载 */
    public static boolean isRuning = false;

    /** 最近一次启动的下载序号 */
    private static volatile int latestSeq;

    private static final String ACTION_UPDATE_VERSION = "android.intent.action.updateversion";
    private static final String CHANNEL_ID = "update_apk";
    private static final int NOTIFICATION_ID = 4096;

    private volatile boolean isCancelled;
    private volatile boolean isFinished;
    private int downloadSeq;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isRuning || intent == null) {
            return START_NOT_STICKY;
        }
        final String downloadUrl = intent.getStringExtra("download_url");
        final File apkFile = new File(Environment.getExternalStorageDirectory(),
                intent.getStringExtra("fileName") + ".apk");
        isRuning = true;
        downloadSeq = ++latestSeq;
        isCancelled = false;
        isFinished = false;
        showDownloadingNotification(intent.getExtras());
        new Thread() {
            @Override
            public void run() {
                download(downloadUrl, apkFile);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void download(String downloadUrl, File apkFile) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long length = conn.getContentLength();
            long maxKb = (length + 1023) / 1024;
            long read = 0;
            int lastPercent = -1;
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while (!isCancelled && (count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    read += count;
                    if (length > 0) {
                        int percent = (int) (read * 100 / length);
                        long progressKb = read / 1024;
                        if (percent != lastPercent && progressKb < maxKb) {
                            lastPercent = percent;
                            sendProgress(maxKb, progressKb);
                            updateNotification(percent);
                        }
                    }
                }
                fos.flush();
            } finally {
                fos.close();
                is.close();
            }
            if (isCancelled) {
                if (downloadSeq == latestSeq) {
                    apkFile.delete();
                }
                return;
            }
            long totalKb = Math.max(1, (read + 1023) / 1024);
            isFinished = true;
            sendProgress(totalKb, totalKb);
            showFinishedNotification(apkFile);
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadSeq == latestSeq) {
                apkFile.delete();
            }
            if (!isCancelled) {
                Intent intent = new Intent(ACTION_UPDATE_VERSION);
                intent.putExtra("interrupt", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                notificationManager.cancel(NOTIFICATION_ID);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (downloadSeq == latestSeq) {
                isRuning = false;
            }
            stopSelf();
        }
    }

    private void sendProgress(long max, long progress) {
        Intent intent = new Intent(ACTION_UPDATE_VERSION);
        intent.putExtra("max", max);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showDownloadingNotification(Bundle extras) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_notification_downloading), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, UpdateVersionActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("type", UpdateVersionActivity.TYPE_DOWNLOAD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.update_notification_downloading))
                .setProgress(100, 0, false)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private void updateNotification(int percent) {
        builder.setProgress(100, percent, false).setContentText(percent + "%");
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private void showFinishedNotification(File apkFile) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(YKUtil.getShareableUri(this, apkFile), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.update_apk_download_finished))
                .setContentText(null)
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCancelled = true;
        isRuning = false;
        if (!isFinished && notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
