/*
 * Shows the page named by the intent's "detailUrl" extra in a WebView with share, back, forward,
 * refresh and close buttons, and exposes this activity to page script as "ykad" and a user-info
 * object as "yktrack". After each page finishes, a script reports through checkJS whether the page
 * defines shareDataFun. The share button then either runs that page function or opens the native
 * share popup with ykShareParameter, which getShareData can replace from page-supplied JSON. Share
 * outcomes, from ThirdPartyUtil's listener or from WeiboShareActivity's result, are posted to
 * mHandler, which runs the page's success or fail script. Image picks requested by the page go
 * through one picker whose result is handed to whichever WebView callback was stored.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.YKStatistics;
import com.calnelor.android.portal.model.data.YKAdShareParameter;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.managers.YKWebJsGetUserInfoClass;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUtil;

/**
 * 网页Activity
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebActivity extends BaseActivity implements
        View.OnClickListener, ThirdPartyUtil.OnShareToWeibi {

    // Intent extra key for an image URL, used as the share image when the page supplies none.
    public static final String IMAGE_URL_INTENT = "image_url_intent";
    // Message codes posted to mHandler; each selects which page script from mAdShareParameter is
    // run.
    private static final int MSG_WHAT_SHARE_SUCCESS = 10;
    private static final int MSG_WHAT_SHARE_FAIL = 11;
    // Request code of the image picker; onActivityResult uses it to route the result to the stored
    // file callbacks.
    private static final int REQUEST_CODE_FILE_CHOOES = 1;
    // Request code for WeiboShareActivity, whose result codes are mapped to the share messages.
    private static final int REQUEST_CODE_SHARE = 2;
    private WebView webView;
    private ImageButton imageButton_share;
    private ImageButton imageButton_goback;
    private ImageButton imageButton_forward;
    // Replaced by the "detailUrl" extra in onCreate, so it is null when that extra is missing.
    private String detailUrl = "";
    private String imagUrl = "";
    private LinearLayout mLlTitle;
    // Share content used by the popup and by onShareToWeibo; built by initShare and rebuilt by
    // each getShareData call.
    private YKShareParameter ykShareParameter;
    // Single-Uri callback from the openFileChooser forms; held until the picker result arrives.
    private ValueCallback<Uri> mFilePathCallback4;
    // Multi-Uri callback from onShowFileChooser; held until the picker result arrives.
    private ValueCallback<Uri[]> mFilePathCallback5;
    // Set only by getShareData; while it is null, share outcomes run no page script and
    // REQUEST_CODE_SHARE results are ignored.
    private YKAdShareParameter mAdShareParameter;
    // Turns share messages into page script, e.g. a getSuccess() of "done()" loads
    // "javascript:done()"; an empty script string skips the load.
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SHARE_SUCCESS:
                    if (mAdShareParameter != null && !TextUtils.isEmpty(mAdShareParameter.getSuccess())) {
                        webView.loadUrl("javascript:" + mAdShareParameter.getSuccess());
                    }
                    break;
                case MSG_WHAT_SHARE_FAIL:
                    if (mAdShareParameter != null && !TextUtils.isEmpty(mAdShareParameter.getFail())) {
                        webView.loadUrl("javascript:" + mAdShareParameter.getFail());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        detailUrl = getIntent().getStringExtra("detailUrl");
        imagUrl = getIntent().getStringExtra(IMAGE_URL_INTENT);
        // 推送打点
        if (getIntent().getBooleanExtra("click", false)) {
            // 推送被打开
            String param = "http://push_opened?" + "title="
                    + getIntent().getStringExtra("title")
                    + "&description=" + getIntent().getStringExtra("summary");
            // The title and summary extras are concatenated into a URL-like string, so a missing
            // extra appears as the text null.
            YKStatistics.getInstance(getActivity()).YKLog(
                    "1003066", param);
        }
        webView = (WebView) findViewById(R.id.webview_web);
        imageButton_share = (ImageButton) findViewById(R.id.imagebutton_web_share);
        imageButton_goback = (ImageButton) findViewById(R.id.imagebutton_web_goback);
        imageButton_forward = (ImageButton) findViewById(R.id.imagebutton_web_forward);
        mLlTitle = (LinearLayout) findViewById(R.id.ll_title);
        // The share button stays disabled until onPageFinished; back and forward until
        // onProgressChanged reports a finished load.
        imageButton_share.setEnabled(false);
        imageButton_goback.setEnabled(false);
        imageButton_forward.setEnabled(false);

        imageButton_share.setOnClickListener(this);
        imageButton_goback.setOnClickListener(this);
        imageButton_forward.setOnClickListener(this);
        findViewById(R.id.imagebutton_web_cancel).setOnClickListener(this);
        findViewById(R.id.imagebutton_web_refresh).setOnClickListener(this);

        // Applies the landscape layout at start, since onConfigurationChanged only reacts to later
        // changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
        }
        // initWebView also starts the load through loadWebview, and initShare reads detailUrl, so
        // both must follow the intent reads above.
        initWebView();
        initShare();

        // Registering this activity as the Weibo target makes a Weibo choice in the share popup
        // call onShareToWeibo.
        ThirdPartyUtil.getInstance(this).onCreate(savedInstanceState, getIntent(), new ActicleInfoShareListener());
        ThirdPartyUtil.getInstance(this).setmOnShareToWeibi(this);

        // 添加积分
        addIntegral("EnjoyAd");

    }

    // Without a connection only a toast is shown; the page stays empty until refresh is pressed
    // with a connection.
    private void loadWebview() {
        // 判断是否有网络
        if (YKUtil.isNetworkConnected(this)) {
            webView.loadUrl(detailUrl);
        } else {
            ToastUtil.showTextToast(this, getString(R.string.no_network_tips));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged, " + newConfig.toString());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
        } else {
            setPortrait();
        }
        // Reloads the page after every orientation change, in either direction.
        webView.reload();
    }

    // Undoes setLandscape: shows the title bar and clears the fullscreen and no-limits window
    // flags.
    private void setPortrait() {
        mLlTitle.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    // Hides the title bar and makes the window fullscreen and allowed to extend past the screen
    // limits.
    private void setLandscape() {
        mLlTitle.setVisibility(View.GONE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    // Settings, script interfaces and both clients are installed before loadWebview, so the first
    // page already has them.
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setMediaPlaybackRequiresUserGesture exists from API 17; false lets the play script in
        // onPageFinished start audio without a touch.
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // Page script reaches checkJS and getShareData through window.ykad.
        webView.addJavascriptInterface(this, "ykad");
        webView.addJavascriptInterface(new YKWebJsGetUserInfoClass(getActivity()), "yktrack");
        webView.setDownloadListener(mDownloadListener);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main-frame load replaces the page with a blank one; failed
                // subresources leave the page as it is.
                if (request.isForMainFrame()) webView.loadUrl("about:blank");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {

                // A URL not starting with "http", e.g. "tel:123", is opened by another app and
                // kept out of the WebView; if no app resolves it, it is dropped. http and https
                // URLs return false so the WebView loads them.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Starts the first audio element on the page.
                webView.loadUrl("javascript:var audioObj = document.getElementsByTagName('audio').item(0);audioObj.play();");
                imageButton_share.setEnabled(true);
                // The typeof string reaches checkJS, e.g. "function" when the page defines
                // shareDataFun and "undefined" when it does not.
                webView.loadUrl("javascript:window.ykad.checkJS(typeof(shareDataFun));"); //检测是否有对应的js接口
                super.onPageFinished(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                boolean hasLoaded;
                // Back and forward are enabled only at 100 percent and only when history allows;
                // during a load both are disabled.
                if (newProgress == 100) {
                    hasLoaded = true;
                } else {
                    hasLoaded = false;
                }
                imageButton_goback.setEnabled(hasLoaded && webView.canGoBack());
                imageButton_forward.setEnabled(hasLoaded && webView.canGoForward());
            }

            // All openFileChooser forms store the single-Uri callback and open the same image
            // picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mFilePathCallback4 = uploadMsg;
                startActivitySelect();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mFilePathCallback4 = uploadMsg;
                startActivitySelect();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mFilePathCallback4 = uploadMsg;
                startActivitySelect();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback5 = filePathCallback;
                startActivitySelect();
                return true;
            }
        });

        loadWebview();
    }

    // Updated by checkJS after every finished page and read by the share button to choose its
    // path.
    private boolean mHasYokaJs = false;

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void checkJS(String flag) {
        // Only the exact string "function" enables the page's share path; any other value,
        // including null, disables it.
        if ("function".equals(flag)) {
            mHasYokaJs = true;
        } else {
            mHasYokaJs = false;
        }
        Log.d(TAG, "checkJS result = " + mHasYokaJs + ", flag = " + flag);
    }

    // Guards against a second picker while one is open; onActivityResult clears it.
    private boolean hasStart = false;

    // Always asks for images, whatever type the page requested.
    private void startActivitySelect() {
        if (hasStart) return;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "请选择"), REQUEST_CODE_FILE_CHOOES);
        hasStart = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_web_share:
                // 如果页面设置了shareDataFun方法 就直接调用，没有就走原先分享方式
                if (mHasYokaJs) {
                    // Runs the page's own share function instead of the native popup.
                    webView.loadUrl("javascript:shareDataFun()");
                    return;
                }
                // Uses the content from initShare unless getShareData has replaced it.
                ThirdPartyUtil.getInstance(this).showSharePop(getActivity(), webView, ykShareParameter,
                        new ActicleInfoShareListener());
                break;
            case R.id.imagebutton_web_goback:
                webView.goBack();
                break;
            case R.id.imagebutton_web_forward:
                webView.goForward();
                break;
            case R.id.imagebutton_web_refresh:
                if (YKUtil.isNetworkConnected(this)) {
                    webView.reload();
                } else {
                    ToastUtil.showTextToast(this, getString(R.string.no_network_tips));
                }
                break;
            case R.id.imagebutton_web_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    // Default share content: detailUrl as target, the image extra or else the launcher icon, and
    // fixed title and summary.
    private void initShare() {
        ykShareParameter = new YKShareParameter();
        ykShareParameter.setTargetUrl(detailUrl);
        if (!TextUtils.isEmpty(imagUrl)) {
            ykShareParameter.setImgUrl(imagUrl);
        } else {
            ykShareParameter.setResId(R.drawable.ic_launcher);
        }
        ykShareParameter.setSummary("点击查看详情");
        ykShareParameter.setTitle("来自服饰美容");
    }

    // Page-called share: the JSON sets mAdShareParameter, the image falls back from the JSON's
    // image to imagUrl to the launcher icon, and link, title and desc fill the rest before the
    // popup opens.
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getShareData(String shareData) {
        mAdShareParameter = new YKAdShareParameter();
        mAdShareParameter.parseJson(shareData);
        ykShareParameter = new YKShareParameter();

        if (!TextUtils.isEmpty(mAdShareParameter.getImgUrl())) {
            ykShareParameter.setImgUrl(mAdShareParameter.getImgUrl());
        } else if (!TextUtils.isEmpty(imagUrl)) {
            ykShareParameter.setImgUrl(imagUrl);
        } else {
            ykShareParameter.setResId(R.drawable.ic_launcher);
        }
        ykShareParameter.setTargetUrl(mAdShareParameter
                .getLink());
        ykShareParameter.setTitle(mAdShareParameter
                .getTitle());
        ykShareParameter.setSummary(mAdShareParameter
                .getDesc());

        ThirdPartyUtil.getInstance(WebActivity.this).showSharePop(getActivity(), webView, ykShareParameter,
                new ActicleInfoShareListener());
    }

    // Toasts the outcome and posts it to mHandler so the page's matching script runs.
    class ActicleInfoShareListener implements
            ThirdPartyUtil.OnShareListener {

        @Override
        public void shareSucceed(String platform) {
            showToast(getString(R.string.share_success));
            mHandler.sendEmptyMessage(MSG_WHAT_SHARE_SUCCESS);
        }

        @Override
        public void shareFail() {
            showToast(getString(R.string.share_error));
            mHandler.sendEmptyMessage(MSG_WHAT_SHARE_FAIL);
        }
    }

    // The back key walks the WebView history before closing the activity.
    @Override
    public void keyBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_FILE_CHOOES) {
            // Cleared on every picker result, including a cancel, so the page can open the picker
            // again.
            hasStart = false;
            if (mFilePathCallback4 != null) {
                // A cancelled pick or a result without data gives null, which tells the WebView
                // that no file was chosen.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    Uri fileUri = intent.getData();
                    mFilePathCallback4.onReceiveValue(fileUri);
                } else {
                    mFilePathCallback4.onReceiveValue(null);
                }
            }
            if (mFilePathCallback5 != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    Uri fileUri = intent.getData();
                    mFilePathCallback5.onReceiveValue(new Uri[]{fileUri});
                } else {
                    mFilePathCallback5.onReceiveValue(null);
                }
            }
            // Both callbacks are dropped after one answer, so a later result cannot reach an old
            // request.
            mFilePathCallback4 = null;
            mFilePathCallback5 = null;
        } else if (requestCode == REQUEST_CODE_SHARE) {
            // Weibo results are ignored unless the page supplied share data through getShareData.
            if (mAdShareParameter == null) return;
            if (resultCode == WeiboShareActivity.RESULT_CODE_SUCCESS) {
                mHandler.sendEmptyMessage(MSG_WHAT_SHARE_SUCCESS);
            } else if (resultCode == WeiboShareActivity.RESULT_CODE_FAIL) {
                mHandler.sendEmptyMessage(MSG_WHAT_SHARE_FAIL);
            }
        } else {
            // Any other request code is passed to ThirdPartyUtil with a fresh share listener.
            ThirdPartyUtil.getInstance(getActivity()).onActivityResult(requestCode, resultCode,
                    intent, new ActicleInfoShareListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the first audio element when the activity is no longer visible.
        webView.loadUrl("javascript:var audioObj = document.getElementsByTagName('audio').item(0);audioObj.pause();");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webView.destroy();
    }

    // Starts WeiboShareActivity with the current share content; its result comes back under
    // REQUEST_CODE_SHARE.
    @Override
    public void onShareToWeibo() {
        Intent intent = new Intent(this, WeiboShareActivity.class);
        intent.putExtra(WeiboShareActivity.EXTRA_KEY_SHARE, ykShareParameter);
        startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    // Downloads are not saved here; the URL is handed to another app through ACTION_VIEW.
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.d(TAG, "onDownloadStart, url = " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

}
