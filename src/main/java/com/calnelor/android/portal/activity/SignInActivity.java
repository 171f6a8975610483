/*
 * Shows the daily sign-in web page in a WebView and lets the page call back into the app.
 * initWebview enables JavaScript, exposes this activity under two names and a user-info helper
 * under a third, and loads a URL whose uid, version and customer id are each 3DES-encoded. The
 * page's host is stored so the WebViewClient keeps navigation on that host. With no network the
 * WebView is hidden and a toast is shown, although the load has already been started.
 */
package com.calnelor.android.portal.activity;

import com.calnelor.android.portal.constant.Url;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.managers.YKWebJsGetUserInfoClass;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

/**
 * 一个用于显示每日签到的界面
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener  {

    private WebView mWebView;
    /**
     * Host of the loaded page. It is set in initWebview just before loadUrl and compared
     * case-insensitively in shouldOverrideUrlLoading.
     */
    private String mAllowedHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        TitleView titleView = new TitleView(getActivity(), this);
        titleView.setTitle("每日签到");
        titleView.showBack(true);

        // Runs before the network check, so the page load is issued even when offline; only the
        // WebView's visibility depends on the check.
        initWebview();

        if (!YKUtil.isConnected(this)) {
            ToastUtil.showToast(this,getString(R.string.no_network_tips),false);
            mWebView.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
        }

    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        mWebView = (WebView)findViewById(R.id.web);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The same object is registered as both "close" and "art", so page script can reach
        // closePage and checkPhoneNumber under either name.
        mWebView.addJavascriptInterface(this,"close");

        mWebView.addJavascriptInterface(this,"art");
        mWebView.addJavascriptInterface(new YKWebJsGetUserInfoClass(getActivity()),"yktrack");

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Links to other hosts are not loaded. For the rest the default returns false,
                // so the WebView loads them itself instead of handing them to another app.
                if (url == null || mAllowedHost == null || !mAllowedHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Each value is encoded separately before it goes into the query string; the uid is turned
        // into a string with + "".
        String user = ThreeDesUtil
                .encodeCBCToString(YKUserInfoUtil.getUserInfo(
                        this).getUid()
                        + "");
        String version = ThreeDesUtil
                .encodeCBCToString(YKDeviceInfoUtil.getDeviceInfo(this).getVersion());
        String customerId = ThreeDesUtil
                .encodeCBCToString(YKDeviceInfoUtil.getDeviceInfo(this).getCustomerId());

        String url2 = "https://3g.portal.example/Fashion/UserSign?uid=" + user
                + "&version=" + version + "&customerId=" + customerId;

        // mAllowedHost is taken from the URL that Url.to returns rather than from url2, so the
        // host check matches the page that is actually loaded.
        String pageUrl = Url.to(url2);
        mAllowedHost = Uri.parse(pageUrl).getHost();
        mWebView.loadUrl(pageUrl);
    }

    @JavascriptInterface
    public void closePage(){
        SignInActivity.this.finish();
    }

    // 验证用户绑定手机
    @JavascriptInterface
    public void checkPhoneNumber(){
        // Opens phone binding; the success callback is empty, so this page does nothing when
        // binding succeeds.
        PhoneBindingActivity.intentBindPhone(getActivity(), new PhoneBindingActivity.PhoneCallback() {
            @Override
            public void onSuccess(Object cookie) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imagebutton_title_back:
                keyBack();
                break;
        }
    }
}
