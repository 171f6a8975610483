/*
 * Shows a WebView page whose start address depends on the integer "type" extra. Types 1 and 3 get
 * one address and type 2 another, each built from values encrypted with ThreeDesUtil. onCreate
 * reads the type, and initView sets up the WebView and its client and fills mUrl through getUrl.
 * The page then loads only when a network is available. The client sends custom "fumei" links to
 * native screens, keeps same-host links in the WebView and opens all others in the browser; the
 * address is rebuilt after a login or registration screen returns so that the new login state is
 * included.
 */
package com.calnelor.android.portal.activity;

import com.calnelor.android.portal.constant.Url;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.managers.YKWebJsGetUserInfoClass;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class MyYoubiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra name for the page type; when it is absent, onCreate falls back to
     * EXTRA_KEY_YOUBI.
     */
    public final static String EXTRA_KEY = "type";
    public final static int EXTRA_KEY_YOUBI = 1;
    public final static int EXTRA_KEY_SHOP = 2;
    /**
     * Uses the same address as EXTRA_KEY_YOUBI, with an extra "link" parameter appended in
     * getYoubiUrl.
     */
    public final static int EXTRA_KEY_GET_YOUBI = 3;

    private WebView mWebView;
    private int mType;
    private TitleView titleView;
    /**
     * Set by getUrl at creation and after login or registration, then overwritten with the address
     * of each page that finishes loading.
     */
    private String mUrl;
    /**
     * Stops PageUserInfo from opening the user info screen more than once; onResume clears it, so
     * the page can open the screen again once this activity is back in front.
     */
    private boolean isIntent;

    /**
     * 请求码 登录
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    /**
     * 请求码 注册
     */
    private static final int REQUEST_CODE_REGISTER = 2;

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_youbi);

        // A type other than 1, 2 or 3 makes getUrl return an empty string, and that empty string
        // is what gets loaded.
        mType = getIntent().getIntExtra(EXTRA_KEY, EXTRA_KEY_YOUBI);

        titleView = new TitleView(getActivity(), this);
        titleView.setTitle("正在加载...");
        titleView.showBack(true);

        // Must run before the network check because it assigns both mWebView and mUrl.
        initView();

        // With no network the WebView is hidden and nothing is loaded; this class never retries.
        if (!YKUtil.isNetworkConnected(this)) {
            mWebView.setVisibility(View.GONE);
            showToast(getString(R.string.no_network_tips));
        } else {
            mWebView.loadUrl(mUrl);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes rebuild the address because the uid and user name are only filled in when
        // logged in; resultCode is not checked, so a cancelled login also reloads.
        switch (requestCode) {
        case REQUEST_CODE_LOGIN:
        case REQUEST_CODE_REGISTER:
            mUrl = getUrl();
            mWebView.loadUrl(mUrl);
            break;
        }
    }

    @Override
    public void keyBack() {
        // The current WebView address decides the behaviour: an empty address or one of the root
        // paths leaves the activity, and otherwise the WebView history is walked back.
        String url = mWebView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                String path = uri.getPath();

                // Root pages are matched on the path only, ignoring case, so query parameters do
                // not affect the match.
                boolean isBaseActivity = "/Money/MoneyShopDoing".equalsIgnoreCase(path)
                        || "/Money/MoneyShopStart".equalsIgnoreCase(path) || "/Money/MoneyShopEnd".equalsIgnoreCase(path)
                        || "/Mobile/MyMoney".equalsIgnoreCase(path);
                if (isBaseActivity) {
                    // 如果路径是基准页面之一，则退出页面
                    super.keyBack();
                    return;
                }

            } catch (URISyntaxException e) {
                // An address that cannot be parsed falls through to the history handling below.
                e.printStackTrace();
            }

        } else {
            super.keyBack();
            return;
        }

        if (mWebView.canGoBack()) {
            // shouldOverrideUrlLoading hides the right title text on the sign page, so it is shown
            // again when going back from there.
            if (url.contains("Fashion/usersign")) {
                findViewById(R.id.textview_title_right).setVisibility(View.VISIBLE);
            }
            mWebView.goBack();
        } else {
            super.keyBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isIntent = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        // Only the shop type shows the right title text; tapping it opens the record list in
        // onClick.
        if (mType == EXTRA_KEY_SHOP) {
            titleView.setRightTextEnabled(true);
            titleView.showRightText("中奖记录");
        }

        mWebView = (WebView) findViewById(R.id.wv_my_youbi);
        mUrl = getUrl();

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // The activity is registered under two names, so page script can reach closePage,
        // checkPhoneNumber and PageUserInfo through either "close" or "art".
        mWebView.addJavascriptInterface(this, "close");
        mWebView.addJavascriptInterface(this, "art");
        mWebView.addJavascriptInterface(new YKWebJsGetUserInfoClass(getActivity()), "yktrack");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title bar follows each finished page, and mUrl tracks the last finished
                // address.
                titleView.setTitle(view.getTitle());
                mUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url = " + url);
                // Right title text visibility is reset on every intercepted navigation.
                if (url.contains("Fashion/usersign")) {
                    findViewById(R.id.textview_title_right).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.textview_title_right).setVisibility(View.VISIBLE);
                }

                try {
                    URI uri = new URI(url);
                    String scheme = uri.getScheme();
                    // For the custom scheme, the path with its slashes removed selects the action;
                    // for example, path "/login" becomes "login" and opens LoginActivity for a
                    // result.
                    if ("fumei".equals(scheme)) {

                        String second = uri.getPath().replace("/", "");
                        if ("recommend".equals(second)) {
                            startActivity(new Intent(MyYoubiActivity.this, Settingctivity.class));

                        } else if ("channel".equals(second)) {
                            // Takes the piece after the first "=" in the query; for example, query
                            // "id=12" gives "12". It is returned with result code 1024, and the
                            // activity finishes.
                            String str = uri.getQuery().split("=")[1];
                            Intent intent = new Intent();
                            intent.putExtra("channelID", str);
                            setResult(1024, intent);
                            finish();
                        } else if ("register".equals(second)) {
                            // 注册
                            Intent intent = new Intent(getActivity(), RegisterVerifyActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_REGISTER);

                        } else if ("login".equals(second)) {
                            // 登录
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);

                        } else if ("set".equals(second)) {
                            // 设置
                            startActivity(Settingctivity.class);

                        } else if ("completeUserInfo".equals(second)) {
                            // 用户信息
                            startActivity(UserInfoActivity.class);
                        }
                        // Loading is stopped after every custom-scheme link, including paths that
                        // match no branch, so the WebView never tries to open the scheme itself.
                        mWebView.stopLoading();
                    } else if (isSameHost(url, getUrl())) {
                        // The link is compared by isSameHost with a freshly built start address,
                        // not with mUrl.
                        mWebView.loadUrl(url);
                    } else {
                        openInBrowser(url);
                    }

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Returning true for every address means the WebView never navigates on its own;
                // same-host pages load only through the explicit loadUrl above.
                return true;
            }

        });
    }

    @JavascriptInterface
    public void closePage() {
        finish();
    }

    /**
     * 绑定手机
     */
    @JavascriptInterface
    public void checkPhoneNumber() {
        // Binding is handed to PhoneBindingActivity; the success callback here does nothing.
        PhoneBindingActivity.intentBindPhone(getActivity(), new PhoneBindingActivity.PhoneCallback() {

            @Override
            public void onSuccess(Object result) {
            }
        });

    }

    @JavascriptInterface
    public void PageUserInfo() {
        // Example: two calls before the new screen covers this one open it only once, because
        // isIntent stays true until onResume.
        if (!isIntent) {
            startActivity(UserInfoActivity.class);
            isIntent = true;
        }

    }

    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Types 1 and 3 share one builder; any other type yields an empty string.
     */
    private String getUrl() {
        String url = "";
        switch (mType) {
        case EXTRA_KEY_YOUBI:
        case EXTRA_KEY_GET_YOUBI:
            url = getYoubiUrl();
            break;
        case EXTRA_KEY_SHOP:
            url = getShopUrl();
            break;
        }
        return url;
    }

    private String getShopUrl() {
        // Query order is customerId, then uid only when logged in, then version, each value
        // encrypted before being passed through Url.to.
        StringBuilder sb = new StringBuilder();
        sb.append("http://3g.portal.example/money2/MoneyShop?");
        // 加密客户编号
        String customer = ThreeDesUtil.encodeCBCToString("800");
        sb.append("customerId=").append(customer);

        // 加密用户编号
        if (YKUserInfoUtil.isLogin(MyYoubiActivity.this)) {
            String uid = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(MyYoubiActivity.this).getUid() + "");
            sb.append("&uid=").append(uid);
        }
        // 加密版本号
        String version = ThreeDesUtil.encodeCBCToString(YKDeviceInfoUtil.getAppVersion(MyYoubiActivity.this));
        sb.append("&version=").append(version);

        Log.d(TAG, "getShopUrl = " + sb.toString());
        return Url.to(sb.toString());
    }

    private String getYoubiUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://3g.portal.example/Money2/MyShop/");

        // 加密时间
        String time = System.currentTimeMillis() + "";
        // The current time in milliseconds is encrypted, so every build produces a different
        // address.
        String dateStr = ThreeDesUtil.encodeCBCToString(time);
        sb.append("?timeString=").append(dateStr);

        // 加密客户编号
        String customer = ThreeDesUtil.encodeCBCToString("800");
        sb.append("&customerId=").append(customer);

        // When logged out, empty strings are still encrypted and appended, so uid and userName are
        // always present, unlike in the shop address.
        String userid = "";
        String username = "";

        if (YKUserInfoUtil.isLogin(MyYoubiActivity.this)) {
            userid = "" + YKUserInfoUtil.getUserInfo(MyYoubiActivity.this).getUid();
            username = YKUserInfoUtil.getUserInfo(MyYoubiActivity.this).getUsername();
        }
        // 加密用户编号
        String uid = ThreeDesUtil.encodeCBCToString(userid);
        // 加密用户姓名
        String userName = ThreeDesUtil.encodeCBCToString(username);

        sb.append("&uid=").append(uid);
        sb.append("&userName=").append(userName);

        // Only type 3 adds the fixed link value.
        if (mType == EXTRA_KEY_GET_YOUBI) {
            sb.append("&link=").append("zuJ2OXoUGPo=");
        }

        Log.d(TAG, "getUrl = " + sb.toString());
        return Url.to(sb.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_title_back:
            keyBack();
            break;
        // The right title text opens MyGoodsListActivity, passing the record-list address in the
        // "url" extra.
        case R.id.textview_title_right:
            // 加密用户编号
            String uid = "0";
            // The uid defaults to "0" when logged out, and is encrypted in either case before
            // being added to the address.
            if (YKUserInfoUtil.isLogin(this)) {
                uid = YKUserInfoUtil.getUserInfo(this).getUid() + "";
            }
            String version = ThreeDesUtil.encodeCBCToString(YKDeviceInfoUtil.getAppVersion(this));
            String customer = ThreeDesUtil.encodeCBCToString("800");
            uid = ThreeDesUtil.encodeCBCToString(uid);
            String url = Url.to("http://3g.portal.example/money2/getloglist?link=9u1WbCyqCvU=&uid=" + uid + "&version=" + version + "&customerId="
                    + customer);

            Intent intent = new Intent(this, MyGoodsListActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            break;
        }
    }
}
