package com.xxx.video;

import android.os.Message;

/**
 * Resolves the page's redirects off the main thread, then hands the final URL to the web view's
 * handler, which loads it.
 */
final class RedirectTask implements Runnable {
    private AdWebView webView;
    private String url;

    RedirectTask(AdWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        Message message = webView.handler.obtainMessage();
        message.obj = AdWebView.followRedirects(webView, url);
        message.sendToTarget();
    }
}
