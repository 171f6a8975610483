/*
 * Shows a web page inside an embedded WebView, with close, back, forward and refresh buttons; the
 * page address comes from the starting intent's "url" extra. onCreate binds the views, reads the
 * address, then loads it. The nested client keeps every followed link inside the same WebView. It
 * also refreshes the back and forward buttons whenever a page starts or finishes, so each is
 * enabled only when the history allows.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;

/**
 * 自建browser页面
 */
public class BuildinWebViewActivity extends BaseActivity implements View.OnClickListener{

	private WebView taobao_webview;
	private String taobaourl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_browse);
		// Views are bound before anything loads because showBrowserPage and checkBtnEnable both
		// use the WebView field.
		initView ();
		initData ();
		showBrowserPage();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void showBrowserPage() {
		// Without a "url" extra the WebView stays blank and no client is set, so the buttons never
		// get refreshed after setup.
		if(!TextUtils.isEmpty(taobaourl)){
			taobao_webview.setVerticalScrollBarEnabled(false);
			taobao_webview.setHorizontalScrollBarEnabled(false);
			taobao_webview.getSettings().setJavaScriptEnabled(true);
			taobao_webview.setWebViewClient(new MyWebViewClient());
			taobao_webview.loadUrl(taobaourl);
		}
	}
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			checkBtnEnable ();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			checkBtnEnable ();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
	}
	private void initData() {
		taobaourl = getIntent().getStringExtra("url");
	}

	private void initView() {
		taobao_webview = (WebView) findViewById(R.id.taobao_webview);
		findViewById(R.id.taobao_close).setOnClickListener(this);
		findViewById(R.id.taobao_back).setOnClickListener(this);
		findViewById(R.id.taobao_advance).setOnClickListener(this);
		findViewById(R.id.taobao_refresh).setOnClickListener(this);
		findViewById(R.id.tittl_dividerline).setBackgroundResource(R.color.topbar_bottom);
		// Runs before any page loads, so both arrow buttons start disabled.
		checkBtnEnable ();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taobao_close :
			//清除缓存并关闭页面
			taobao_webview.clearCache(true);
			taobao_webview.clearView();
			finish();
			break;
		case R.id.taobao_back :
			taobao_webview.goBack();
			break;
		case R.id.taobao_advance :
			taobao_webview.goForward();
			break;
		case R.id.taobao_refresh :
			taobao_webview.reload();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Enables forward and back from the WebView's history; called at setup and on every page start
	 * and finish.
	 */
	public void checkBtnEnable() {
		View advanceBtn = findViewById(R.id.taobao_advance);
		advanceBtn.setEnabled(taobao_webview.canGoForward());

		View backBtn = findViewById(R.id.taobao_back);
		backBtn.setEnabled(taobao_webview.canGoBack());
	}

}
