/*
 * A lazily created singleton that queues one task per non-empty URL on a single background thread,
 * so requests go out one at a time in the order they are submitted. Each task sends a GET with
 * 5-second timeouts and discards the response; errors are only printed.
 */
package com.xxx.util;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送监测地址（曝光、点击、视频播放事件）：在后台线程依次 GET 每个地址，失败的不重发。
 */
public class AdEventReporter {

    private static AdEventReporter instance;

    /**
     * There is one worker thread, and tasks from every caller share its queue.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private AdEventReporter() {
    }

    public static synchronized AdEventReporter getInstance() {
        if (instance == null) {
            instance = new AdEventReporter();
        }
        return instance;
    }

    public void sendEvents(String[] urls) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length; i++) {
            final String url = urls[i];
            // Null and empty entries are skipped without queuing anything.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    send(url);
                }
            });
        }
    }

    /**
     * 地址在调用时即复制，调用方随后可清空列表。
     */
    public void report(List urls) {
        // The raw List is cast into a String[], so a non-String element throws ArrayStoreException
        // here, on the caller's thread.
        sendEvents((String[]) urls.toArray(new String[urls.size()]));
    }

    private static void send(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Reading the status code is what actually sends the request; the value itself is not
            // used.
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
