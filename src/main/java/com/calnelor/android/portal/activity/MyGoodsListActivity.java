/*
 * Shows a web page whose URL comes from the launching intent, with JavaScript enabled and two
 * native objects exposed to the page. The activity itself is registered as "close", so a script
 * can call closePage, and a user-info helper is registered as "yktrack". Link navigation stays on
 * the starting host, and each finished page's title replaces the loading title.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.calnelor.android.portal.utils.YKUtil;

public class MyGoodsListActivity extends BaseActivity implements View.OnClickListener
{
	// URL地址
	public static final String EXTRA_KEY_URL = "url";

	private WebView mWebView;

	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_youbi);

		// Read with the literal key, which has the same value as EXTRA_KEY_URL.
		mUrl = getIntent().getStringExtra("url");
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView()
	{
		final TitleView title = new TitleView(this, this);
		title.setTitle("正在加载…");
		title.showBack(true);

		mWebView = (WebView)findViewById(R.id.wv_my_youbi);

		WebSettings settings = mWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);

		/**
		 * 在网页上注入js 供js调用
		 *
		 */
		mWebView.addJavascriptInterface(MyGoodsListActivity.this, "close");
		mWebView.addJavascriptInterface(new YKWebJsGetUserInfoClass(getActivity()), "yktrack");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				title.setTitle(view.getTitle());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				// Returning true stops the WebView from loading the link itself, so links to
				// another host, or with no host, are not followed. Same-host links load normally.
				// Example: from a page on host A, a link to host B returns true and nothing loads.
				return host == null || !host.equals(Uri.parse(mUrl).getHost());
			}
		});

		// Offline, the WebView is hidden and no page is requested.
		if (!YKUtil.isNetworkConnected(this)) {
			showToast(getString(R.string.no_network_tips));
			mWebView.setVisibility(View.GONE);

		}else {
			mWebView.loadUrl(mUrl);
		}
	}
	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closePage() {
		finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.imagebutton_title_back:
				keyBack();
				break;
		}
	}
}
