/*
 * Shows one activity article in a WebView and connects the page to native features: login,
 * joining, picking and uploading an image, sharing, and showing or hiding the title bar. onCreate
 * reads the YKArticle extra and builds two share parameter sets. It then sets up the WebView,
 * which loads the detail URL with an encrypted user id. The page calls back through
 * JavaScript-interface methods and through special URLs caught in shouldOverrideUrlLoading. Image
 * picks, login and third-party share results all return through onActivityResult, which routes by
 * request code, and mShareType records which share set was last shown so onShareToWeibo sends the
 * matching one.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.managers.YKUpdateActivityImageManager;
import com.calnelor.android.portal.model.managers.YKWebJsGetUserInfoClass;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveInfoActivity extends BaseActivity implements View.OnClickListener,
		ThirdPartyUtil.OnShareListener, ThirdPartyUtil.OnShareToWeibi {
	public static final String EXTRA_KEY_YKARTICLE = "ykArticle";

	/**
	 * Request codes handled directly in onActivityResult; any other code is passed on to
	 * ThirdPartyUtil.
	 */
	private static final int REQUEST_CODE_FILE_CHOOES = 1;
	private static final int REQUEST_CODE_LOGIN = 2;

	/**
	 * Values for mShareType; it stays 0 until a share is shown, and onShareToWeibo only logs a
	 * warning for that value.
	 */
	private static final int SHARE_TYPE_ACTIVE = 10;
	private static final int SHARE_TYPE_USER_IMAGE = 11;

	private RelativeLayout mRlTitle;
	private ImageView mIvBack, mIvShare;
	private WebView mWebview;
	/**
	 * mFilePathCallback4 is filled by the older openFileChooser overloads and mFilePathCallback5
	 * by onShowFileChooser; when both are null at result time, the pick came from the page's own
	 * call and the image is uploaded natively instead.
	 */
	private ValueCallback<Uri> mFilePathCallback4;
	private ValueCallback<Uri[]> mFilePathCallback5;
	/**
	 * Set while the image picker is open so a second request does nothing; cleared in
	 * onActivityResult.
	 */
	private boolean hasStart = false;
	private YKShareParameter mActiveShareParameter;
	/**
	 * Filled from the data carried in a share URL, so it holds values only after the page has sent
	 * one.
	 */
	private YKShareParameter mActiveImageShareParameter;

	// 标记分享的动作
	private int mShareType;
	private YKArticle mYkArticle;

	Context context;

	YKUpdateActivityImageManager updateActivtyManager;

	/**
	 * what 0 shows the title bar and 1 hides it, and other values are ignored; JavaScript bridge
	 * calls do not arrive on the UI thread, so they post here instead of touching views.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mRlTitle.setVisibility(View.VISIBLE);
				break;
			case 1:
				mRlTitle.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		context = this;
		// The extra must be present: initShare and loadWebview dereference mYkArticle without a
		// null check.
		mYkArticle = (YKArticle) getIntent().getSerializableExtra(
				EXTRA_KEY_YKARTICLE);
		updateActivtyManager = new YKUpdateActivityImageManager(this);
		// initShare runs before initView because the page loaded there can trigger URL handling
		// that writes into mActiveImageShareParameter.
		initShare();
		// ThirdPartyUtil is a shared instance; it receives this activity as its listener and
		// reports Weibo sharing back through onShareToWeibo.
		ThirdPartyUtil.getInstance(this).onCreate(savedInstanceState,
				getIntent(), this);
		ThirdPartyUtil.getInstance(this).setmOnShareToWeibi(this);
		initView();

	}

	/**
	 * 初始化分享相关参数
	 */
	private void initShare() {
		mActiveShareParameter = new YKShareParameter();
		mActiveShareParameter.setTitle(getString(R.string.app_name));
		mActiveShareParameter.setSummary(mYkArticle.getTitle());
		mActiveShareParameter.setImgUrl(mYkArticle.getImg());
		mActiveShareParameter.setResId(R.drawable.ic_launcher);
		mActiveShareParameter.setTargetUrl(mYkArticle.getShareurl());
		mActiveShareParameter.setFromActive(true);

		mActiveImageShareParameter = new YKShareParameter();
		mActiveImageShareParameter.setFromActive(true);
		mActiveImageShareParameter.setUserUpload(true);
		mActiveImageShareParameter.setResId(R.drawable.ic_launcher);
	}

	private void initView() {
		mWebview = (WebView) findViewById(R.id.webview);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mIvShare = (ImageView) findViewById(R.id.iv_share);
		mIvShare.setOnClickListener(this);
		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		initWebview();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface",
			"NewApi" })
	private void initWebview() {
		WebSettings settings = mWebview.getSettings();
		// Mixed-content mode exists only from API 21, and the zoom-control setters are guarded by
		// API 11 in the same way.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setBuiltInZoomControls(false);
			settings.setDisplayZoomControls(false);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The same object is registered under six names, so the page can reach every
		// @JavascriptInterface method of this activity through any of them; yktrack uses a
		// separate object.
		mWebview.addJavascriptInterface(this, "news");
		mWebview.addJavascriptInterface(this, "hide");
		mWebview.addJavascriptInterface(this, "activeSelectImg");
		mWebview.addJavascriptInterface(this, "activeWaitStart");
		mWebview.addJavascriptInterface(this, "activeWaitComplete");
		mWebview.addJavascriptInterface(this, "close");
		mWebview.addJavascriptInterface(new YKWebJsGetUserInfoClass(getActivity()),
				"yktrack");
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // Reject pages with SSL certificate errors
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "url=" + url);
				// Does not return, so the same URL still goes through the share, scheme and host
				// checks below.
				if (url.contains("joinactive")) {
					toJoinActive();
				}
				// 从链接中拿到分享参数
				if (url.indexOf("{") > 0) {
					// Takes everything after "data=" and URL-decodes it; for example,
					// "...?data={"imgUrl":"a","title":"t","shareurl":"s"}" yields the JSON object
					// text.
					String subStr = url.substring(url.indexOf("data=") + 5);
					subStr = URLDecoder.decode(subStr);
					JSONObject object;
					try {
						object = new JSONObject(subStr);
						// Each field is decoded again after the whole string; a missing key throws
						// JSONException, which is caught, and the URL then falls through to the
						// host check.
						String imgUrl = URLDecoder.decode(object
								.getString("imgUrl"));
						String title = URLDecoder.decode(object
								.getString("title"));
						String shareurl = URLDecoder.decode(object
								.getString("shareurl"));
						mActiveImageShareParameter.setImgUrl(imgUrl);
						mActiveImageShareParameter
								.setTitle(getString(R.string.app_name));
						mActiveImageShareParameter.setTargetUrl(shareurl);
						mActiveImageShareParameter.setSummary(title);

						ThirdPartyUtil.getInstance(getActivity()).showSharePop(
								getActivity(), view,
								mActiveImageShareParameter,
								ActiveInfoActivity.this);
						// Set so that onShareToWeibo sends the image share set rather than the
						// article one.
						mShareType = SHARE_TYPE_USER_IMAGE;
						return true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					URI uri = null;
					try {
						uri = new URI(url);
						if (uri.getScheme().equals("fumei")) {
							String name = uri.getPath();
							name = name.replace("/", "");
							if (name.equals("login")) {
								toLogin();
							}
							return true;
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				// Pages of other hosts open in the browser, away from this page's bridges.
				String host = Uri.parse(url).getHost();
				// Hosts are compared case-insensitively with the detail URL's host; a URL without
				// a host is left to the default handling.
				if (host != null && !host.equalsIgnoreCase(Uri.parse(mYkArticle.getDetailUrl()).getHost())) {
					openInBrowser(url);
					return true;
				}
				// The default returns false, so the WebView loads the URL in place.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebview.setWebChromeClient(new WebChromeClient() {
			// The three openFileChooser overloads cover older WebViews; they all store the
			// callback and open the same picker.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mFilePathCallback4 = uploadMsg;
				startActivitySelect();
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mFilePathCallback4 = uploadMsg;
				startActivitySelect();
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {
				mFilePathCallback4 = uploadFile;
				startActivitySelect();
			}

			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				mFilePathCallback5 = filePathCallback;
				startActivitySelect();
				// Returning true tells the WebView that the app will deliver the chosen file
				// through filePathCallback.
				return true;
			}
		});

		loadWebview();

	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void reloadImg(String imgUrl) {
		Intent intent = new Intent();
		intent.setClass(ActiveInfoActivity.this, ImageInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info_url_intent",
				mActiveShareParameter);
		intent.putExtras(bundle);
		intent.putExtra("image_url_intent", imgUrl);
		startActivity(intent);
	}

	/**
	 * 打开图片选择
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void androidSelectImg() {
		startActivitySelect();
	}

	/**
	 * 关闭活动页
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void closePage() {
		finish();
	}

	private void toJoinActive() {
		if (!YKUserInfoUtil.isLogin(this)) {
			toLogin();
			return;
		}
		Intent intent = new Intent(ActiveInfoActivity.this,
				PublishActivity.class);
		intent.putExtra("type_key", 2);
		intent.putExtra("activeId", mYkArticle.getID());
		startActivity(intent);
	}

	private void startActivitySelect() {
		// Guards against opening two pickers when several chooser calls arrive before a result.
		if (hasStart) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "请选择"),
				REQUEST_CODE_FILE_CHOOES);
		hasStart = true;
	}

	/**
	 * 根据js传入的值隐藏或显示布局
	 * 
	 * @param isHiden
	 *            0显示1隐藏
	 */
	@JavascriptInterface
	public void hideNavigationAndroid(int isHiden) {
		// isHiden is used directly as the message code, so only 0 and 1 have an effect.
		mHandler.sendEmptyMessage(isHiden);
	}

	@JavascriptInterface
	public void androidWaitStart() {
		// The progress dialog is shown on the UI thread because this method is called from the
		// JavaScript bridge thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomProgress.show(context);
			}
		});
	}

	@JavascriptInterface
	public void androidWaitComplete() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomProgress.dismiss();
			}
		});
	}

	private void loadWebview() {
		// Without a network the page is not loaded at all; a login result calls this again.
		if (!YKUtil.isNetworkConnected(this)) {
			showToast(getString(R.string.no_network_tips));
			return;
		}
		String userid;
		if (YKUserInfoUtil.isLogin(this)) {
			userid = YKUserInfoUtil.getUserInfo(this).getUid() + "";
		} else {
			// "0" stands for no logged-in user and is encrypted like a real id.
			userid = "0";
		}
		String useridStr = ThreeDesUtil.encodeCBCToString(userid);
		// Parameters are joined with "&", so the detail URL is expected to already carry a query
		// string.
		mWebview.loadUrl(mYkArticle.getDetailUrl() + "&userid=" + useridStr
				+ "&version=4.4.0");
	}

	private void toLogin() {
		// Returns at once when already logged in; otherwise the login result comes back as
		// REQUEST_CODE_LOGIN.
		if (YKUserInfoUtil.isLogin(this)) {
			return;
		} else {
			showToast("请先登录");
			Intent intent = new Intent(ActiveInfoActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CODE_FILE_CHOOES) {
			Uri uri = null;
			if (intent != null && resultCode == RESULT_OK) {
				uri = intent.getData();
			}
			// Cleared on every outcome, including cancel, so the picker can be opened again.
			hasStart = false;
			if (mFilePathCallback4 != null) {
				Uri result = uri;
				if (result == null) {
					// A cancelled or empty pick still reports null, so the page's file input is
					// answered.
					mFilePathCallback4.onReceiveValue(null);
				} else {
					// A file path from MediaStore is preferred; when none is found, the content
					// URI is passed on unchanged.
					String filename = getPath(intent);
					Uri uri1 = filename == null ? result : Uri.fromFile(new File(filename));
					mFilePathCallback4.onReceiveValue(uri1);
				}
			}

			if (mFilePathCallback5 != null) {
				Uri result = uri;
				if (result == null) {
					mFilePathCallback5.onReceiveValue(null);
				} else {
					String filename = getPath(intent);
					Uri uri1 = filename == null ? result : Uri.fromFile(new File(filename));
					mFilePathCallback5
							.onReceiveValue(new Uri[] { uri1 });
				}
			}
			// Neither WebView callback was waiting, so the pick came from androidSelectImg and the
			// file is uploaded natively; a pick without a file path fails with a toast.
			if (mFilePathCallback5 == null && mFilePathCallback4 == null) {
				Uri result = uri;
				if (result == null) {
					showToast("选择图片失败");
				} else {
					String filename = getPath(intent);
					if (filename == null) {
						showToast("选择图片失败");
					} else {
						updateImage(filename);
					}
				}
			}
			// Both callbacks are dropped so that a later result cannot answer a stale request.
			mFilePathCallback4 = null;
			mFilePathCallback5 = null;
		} else if (requestCode == REQUEST_CODE_LOGIN) {
			// Reloads whatever the login outcome, so the page receives the current user id.
			loadWebview();
		} else {
			ThirdPartyUtil.getInstance(this).onActivityResult(requestCode,
					resultCode, intent, this);
		}
	}

	/**
	 * Fetches the server time first, then uploads the file with the encrypted user id, time and
	 * file name, and finally hands the returned URL to the page.
	 */
	private void updateImage(String filePath) {
		if (!YKUtil.isNetworkConnected(this)) {
			showToast(getString(R.string.no_network_tips));
			return;
		}
		final String filename = filePath;
		addTask(updateActivtyManager
				.getServerTime(new YKUpdateActivityImageManager.YKGetServiceTimeCallback() {

					@Override
					public void getServiceTimeCallback(String serviceTime) {
						// Assumes a logged-in user, since getUserInfo is dereferenced directly.
						String useridStr = "" + YKUserInfoUtil.getUserInfo(context).getUid();
						String userid = ThreeDesUtil.encodeCBCToString(useridStr);
						// Keeps the leading slash: "/sdcard/DCIM/a.jpg" becomes "/a.jpg" before
						// encryption.
						String imageName = filename.substring(filename
								.lastIndexOf("/"));
						imageName = ThreeDesUtil.encodeCBCToString(imageName);
						serviceTime = ThreeDesUtil.encodeCBCToString(serviceTime);
						CustomProgress.show(context);
						addTask(updateActivtyManager
								.requestUpdateActivityImage(
										userid,
										serviceTime,
										imageName,
										new File(filename),
										new YKUpdateActivityImageManager.YKUpdateActivityImageCallback() {

											@Override
											public void updateActivityImageCallback(
													String imgUrl) {
												// Passes the uploaded image URL to the page's
												// androidUploadImg function and closes the progress
												// dialog.
												mWebview.loadUrl("javascript:androidUploadImg('"
														+ imgUrl + "')");
												CustomProgress.dismiss();
											}
										}));
					}
				}));
	}

	private String getPath(Intent intent) {
		// Looks up the file path stored in MediaStore's DATA column for the picked URI; returns
		// null when there is no cursor, no such column or no row.
		Uri mImageCaptureUri = intent.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	@Override
	public void keyBack() {
		// Steps back through the WebView history first and leaves the screen only when there is
		// none.
		if (mWebview.canGoBack()) {
			mWebview.goBack();
		} else {
			super.keyBack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			keyBack();
			break;
		case R.id.iv_share:
			shareActive(v);
			break;
		default:
			break;
		}
	}

	private void shareActive(View anchorView) {
		// The type is set before the popup so that onShareToWeibo sends the article share set.
		mShareType = SHARE_TYPE_ACTIVE;
		ThirdPartyUtil.getInstance(this).showSharePop(this, anchorView,
				mActiveShareParameter, this);
	}

	@Override
	public void shareSucceed(String platformName) {
		Log.d(TAG, "share platform = " + platformName);
		showToast(getString(R.string.share_success));
	}

	@Override
	public void shareFail() {
		showToast(getString(R.string.share_error));
	}

	@Override
	public void onShareToWeibo() {
		Intent intent = new Intent(this, WeiboShareActivity.class);
		// Picks the share set that matches the popup last shown.
		if (mShareType == SHARE_TYPE_ACTIVE) {
			intent.putExtra("share", mActiveShareParameter);
			startActivity(intent);
		} else if (mShareType == SHARE_TYPE_USER_IMAGE) {
			intent.putExtra("share", mActiveImageShareParameter);
			startActivity(intent);
		} else {
			Log.w(TAG, "onShareToWeibo, unknown type = " + mShareType);
		}
	}
}
