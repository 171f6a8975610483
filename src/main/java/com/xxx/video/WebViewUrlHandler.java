/*
 * Loads the String in each message's obj into its AdWebView, on the looper of the thread that
 * created the handler.
 */
package com.xxx.video;

import android.os.Handler;
import android.os.Message;

final class WebViewUrlHandler extends Handler {

    private AdWebView webView;

    WebViewUrlHandler(AdWebView view) {
        webView = view;
    }

    @Override
    public final void handleMessage(Message message) {
        String resolvedUrl = (String) message.obj;
        this.webView.loadUrl(resolvedUrl);
    }
}
