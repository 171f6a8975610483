/*
 * WebViewClient that decides where each link from an ad page goes. Telephone, sms, mail and wtai
 * links go to system apps. http(s) links get placeholder replacement and an optional interceptor
 * check, then either load in place or go back to the WebView. Other schemes open through the
 * system, and certificate errors always cancel the load.
 */
package com.xxx.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xxx.util.DensityUtils;

import java.net.URLEncoder;
import java.util.Iterator;

final class AdWebViewClient extends WebViewClient {

    private Context context;
    private AdWebView webView;
    /**
     * Set from loadContent's forceExternal; when true, http links return false from
     * shouldOverrideUrlLoading.
     */
    private boolean openExternally;

    AdWebViewClient(AdWebView adWebView, Context context, boolean openBrowser) {
        this.webView = adWebView;
        this.context = context;
        this.openExternally = openBrowser;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the request, so such a page never loads.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns true, so the WebView does not load the url on its own, except for http links
        // when openExternally is set. Exceptions, such as finding no app for an intent, are
        // swallowed.
        if (url != null) {
            try {
                if ("tel:".equals(url.substring(0, 4))) {
                    // telephone link
                    Uri telephoneUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, telephoneUri);
                    this.context.startActivity(intent);

                } else if ("sms:".equals(url.substring(0, 4))) {
                    // sms
                    String phoneNum = url.substring(4,
                            url.length());
                    DensityUtils.sendSms(this.context, phoneNum, "");

                } else if ("mailto:".equals(url.substring(0, 7))) {
                    // email
                    String mailAddr = url.substring(7,
                            url.length());
                    DensityUtils.sendMail(this.context, "", "", new String[]{mailAddr},
                            null, null);

                } else if ("wtai:".equals(url.substring(0, 5))) {
                    // kick the phone link to dialer
                    url = "tel:" + url.split(";")[1];

                    Uri telephoneUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, telephoneUri);
                    this.context.startActivity(intent);

                } else {
                    // else should be http link(s)
                    if (url.startsWith("http")) {

                        boolean replaced = false;
                        // Each key found in the url is replaced, as a regular expression, by its
                        // value URL-encoded as UTF-8: key __ID__ with value "a b" turns ?x=__ID__
                        // into ?x=a+b.
                        if (this.webView.replacements != null) {
                            Iterator<String> iterator = this.webView.replacements.keys();
                            while (iterator.hasNext()) {
                                String prefixToBeReplaced = iterator.next();
                                if (url.contains(prefixToBeReplaced)) {
                                    url = url.replaceAll(prefixToBeReplaced,
                                            URLEncoder.encode(this.webView.replacements.getString(prefixToBeReplaced), "utf-8"));
                                    replaced = true;
                                }
                            }

                            // The interceptor is asked only when something was replaced; if it
                            // handles the rewritten url, loading stops.
                            if (replaced && this.webView.urlInterceptor != null) {
                                if (this.webView.urlInterceptor.handleUrl(url)) {
                                    return true;
                                }
                            }
                        }

                        Log.e("webview load", url + "");
                        // Internal loading uses the rewritten url; returning false hands the
                        // navigation back to the WebView.
                        if (!this.openExternally) {
                            // use internal browser
                            view.loadUrl(url);
                        } else {
                            return false;
                        }

                    } else {
                        // other schemes are handed to the system
                        Uri marketUri = Uri.parse(url);
                        // Any other scheme opens with ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                        this.context.startActivity(intent);
                    }
                }

            } catch (Exception eix) {
            }
        }
        return true;
    }

}
