/*
 * Sets up a WebView subclass when it is inflated from layout XML. It installs a chrome client and
 * a web view client, then sets caching, storage, media, zoom and JavaScript options, some of them
 * only on newer API levels. On API 21 and later, navigations offered to the client are not loaded
 * in this view; each URL opens in a new WebActivity instead. Pages with certificate errors are not
 * loaded.
 */
package com.calnelor.android.portal.custom;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.android.portal.activity.WebActivity;

//自定义webview
public class CustomWebview extends WebView {

    /**
     * Kept so the inner web view client can start WebActivity from it.
     */
    private Context context;

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setWebChromeClient(new MyWebChromeClient(context));
        setWebViewClient(new MyWebViewClient());
        WebSettings setting = this.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Caching is off both here and through setAppCacheEnabled(false) below, so each load goes
        // to the network.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Lets media play without a tap; the setter exists only from API 17, so it is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setting.setMediaPlaybackRequiresUserGesture(false);
        }
        setting.setAppCacheEnabled(false);
        setting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, lets secure pages load some insecure content under the platform's
            // compatibility mode.
            setting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setSupportZoom(false);
        // Zoom controls are hidden from API 11; older devices get single-column layout instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setting.setBuiltInZoomControls(false);
            setting.setDisplayZoomControls(false);
        } else {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        setting.setLoadWithOverviewMode(true); //将图片调整到适合webview的大小
        setting.setJavaScriptEnabled(true);

    }

    /**
     * Keeps its own context but only forwards progress to the default implementation.
     */
    public class MyWebChromeClient extends WebChromeClient {

        private Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load rather than proceeding.
            handler.cancel(); //证书错误时取消加载
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("image_url_intent", "");
            intent.putExtra("detailUrl", request.getUrl().toString());
            context.startActivity(intent);
            return true;
        }
    }


}
