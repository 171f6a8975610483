/*
 * Shows the address from the "url" extra in a WebView with JavaScript on. Links stay inside the
 * app. When the page starts a download, the download address replaces url and a dialog asks
 * whether to open it in the system browser. The Back key walks the page history first, and the
 * WebView is destroyed with the activity.
 */
package com.quabevik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开广告链接的页面。页面要下载文件时，询问是否交给系统浏览器。
 */
public class QuabevikBrowser extends Activity {

    String url;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = getIntent().getStringExtra("url");
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of being handed to another
        // app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // From here on, url holds the download address, not the page address.
                url = downloadUrl;
                new AlertDialog.Builder(QuabevikBrowser.this)
                        .setMessage("用浏览器打开？")
                        .setPositiveButton("确定", new BrowserOpenListener(QuabevikBrowser.this))
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        setContentView(this.webView);
        this.webView.loadUrl(this.url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the activity only when the WebView has no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        this.webView.destroy();
        super.onDestroy();
    }
}
