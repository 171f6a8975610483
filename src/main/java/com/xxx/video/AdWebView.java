/*
 * Web view that shows ad pages with a fixed set of settings and ad-specific link handling.
 * loadContent configures the settings, then either loads the url or, when it contains "&u=",
 * starts a RedirectTask thread instead, and installs AdWebViewClient, which reads the replacements
 * and urlInterceptor kept here. followRedirects exposes the private redirect resolver to package
 * classes. The handler made in the constructor loads any url string sent to it on the thread that
 * created this view.
 */
package com.xxx.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * WebView implementation for banner ad.
 */
public final class AdWebView extends WebView {

    public WebViewClient client;
    JSONObject replacements;
    UrlInterceptor urlInterceptor;
    Handler handler;

    public AdWebView(Context context) {
        super(context);
        new Handler();
        handler = new WebViewUrlHandler(this);
    }

    static String followRedirects(AdWebView webView, String url) {
        return webView.resolveRedirect(url);
    }

    private String resolveRedirect(String url) {
        return resolveRedirect(url, new HashSet<String>());
    }

    /**
     * Follows 302 responses one hop at a time instead of letting the connection follow them.
     * visited stops loops: if A redirects to B and B back to A, A is returned on its second visit.
     * Any other status, an empty Location, or any exception, including a url whose connection
     * fails the HTTPS cast, returns the url reached so far.
     */
    private String resolveRedirect(String url, Set<String> visited) {
        if (!visited.add(url)) {
            return url;
        }
        HttpsURLConnection connection = null;
        try {
            URL targetUrl = new URL(url);

            connection = (HttpsURLConnection) targetUrl.openConnection();
            connection
                    .setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setDefaultUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Referer", "http://www.adserver.example");

            int respCode = connection.getResponseCode();

            if (respCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = connection.getHeaderField("Location");
                if (location != null && location.length() > 0) {
                    return resolveRedirect(location, visited);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return url;
    }

    /**
     * Tears down in order: child views, history, the cache including disk files, and destroy()
     * last, since the view can't be used after it. Failures are ignored.
     */
    public final void destroyWebView() {
        try {
            this.removeAllViews();
            this.clearHistory();
            this.clearCache(true);
            this.destroy();
        } catch (Exception ex) {
        }
    }

    /**
     * Settings are applied before loading so the first page gets them, and forceExternal is passed
     * on to AdWebViewClient.
     */
    public final void loadContent(Context context, String url, boolean forceExternal) {
        this.requestFocus();
        this.requestFocusFromTouch();
        WebSettings settings = this.getSettings();

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setLoadWithOverviewMode(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache, stored in the app's cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);


        // On API 21 and newer, HTTPS pages may load HTTP content; on API 17 and newer, media may
        // play without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // A url containing "&u=" is not loaded here; RedirectTask gets it on a new thread.
        if (url.contains("&u=")) {
            // the redirects are resolved off the main thread
            new Thread(new RedirectTask(this, url)).start();
        } else {
            this.loadUrl(url);
        }
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setWebChromeClient(new JsWebChromeClient());
        settings.setDomStorageEnabled(true);
        this.client = new AdWebViewClient(this, context, forceExternal);
        this.setWebViewClient(this.client);
    }

    public final void setUrlInterceptor(UrlInterceptor interceptor) {
        this.urlInterceptor = interceptor;
    }

    public final void setReplacements(JSONObject replacements) {
        this.replacements = replacements;
    }
}
