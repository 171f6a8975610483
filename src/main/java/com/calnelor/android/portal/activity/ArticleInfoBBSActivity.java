/*
 * Shows one forum thread in a WebView, with a comment bar, share actions and a thread-count badge
 * around it. onCreate registers this activity as the callback for both managers and then calls
 * loadData, which starts two requests. The thread-info callback feeds setData, which sets up the
 * badge, share parameters and WebView and loads the detail URL. The WebView client turns
 * custom-scheme links into screens of this app or outside intents. The isShowComment flag decides
 * whether taps, back presses, flings and layout changes close the comment bar first. Comment
 * publishing and comment-list results come back through the comment callbacks and
 * onActivityResult.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleInfoBBS;
import com.calnelor.android.portal.model.data.YKComment;
import com.calnelor.android.portal.model.data.YKMannerResult;
import com.calnelor.android.portal.model.data.YKRecomment;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.managers.YKBBSArticleInfoCallback;
import com.calnelor.android.portal.model.managers.YKBBSArticleInfoManager;
import com.calnelor.android.portal.model.managers.YKCommentCallback;
import com.calnelor.android.portal.model.managers.YKCommentManager;
import com.calnelor.android.portal.model.managers.YKWebJsGetUserInfoClass;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class ArticleInfoBBSActivity extends BaseActivity implements View.OnClickListener, YKBBSArticleInfoCallback, YKCommentCallback, ThirdPartyUtil.OnShareToWeibi {

	private WebView webView;
	private YKShareParameter ykShareParameter;

	private LinearLayout linearLayout_detail;
	private ImageView imageView_default;

	private EditText mEtComment;
	private TextView mTvCommentCount;
	private ImageButton mIbComment;
	private Button mEtInputComment;
	private LinearLayout mLlCommentContainer;
	private RelativeLayout mRootView;
	/**
	 * Request codes that onActivityResult tells apart: returning from the comment list refreshes
	 * the count, and returning from login reloads the page; any other code, such as the 10 used
	 * for login prompts, is passed to ThirdPartyUtil.
	 */
	private static final int REQEUST_CODE_GO_TO_COMMENT = 2;
	private static final int REQEUST_CODE_LOGIN_FOR_LIKE = 3;

	/**
	 * True while the comment input bar is open; the layout listener, the WebView touch listener
	 * and keyBack check it, so their first action closes the bar.
	 */
	private boolean isShowComment;

	private YKBBSArticleInfoManager ykArticleInfoManager;
	public final static String IMAGE_URL_INTENT = "image_url_intent";

	private YKCommentManager ykCommentManager;
	public final static int THIS_TO_PUBLISH = 11;

	/**
	 * Stays -1 when the launching intent has no "mChannelId" extra; it is sent as the fid and
	 * channel id of comments and new posts.
	 */
	private int mChannelId = -1;
	private String tid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_info_bbs);
		// The thread id is used for both requests, the share parameters, comment calls and the
		// share track URL.
		tid = getIntent().getStringExtra("tid");
		mChannelId = getIntent().getIntExtra("mChannelId", -1);

		// Both managers get this activity as their callback before loadData runs, so the first
		// responses already reach doArticleInfoCallback and the comment callbacks.
		ykCommentManager = new YKCommentManager(getActivity());
		ykArticleInfoManager = new YKBBSArticleInfoManager(getActivity());
		ykCommentManager.setYkCommentCallback(this);
		ykArticleInfoManager.setYkArticleInfoCallback(this);

		initView();
		loadData();

		// The share helper gets the saved state and intent here, and a share listener is passed
		// again on each share and activity result.
		ThirdPartyUtil.getInstance(this).onCreate(savedInstanceState, getIntent(), new ActicleInfoShareListener());
		ThirdPartyUtil.getInstance(this).setmOnShareToWeibi(this);
		// The detector is fed by the WebView touch listener set in setData; its listener turns a
		// rightward swipe into keyBack.
		mDetector = new GestureDetectorCompat(this, new YkGestureListener());

		addIntegral("BrowseArticle");

	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		TitleView titleView = new TitleView(this, this);
		titleView.showBack(true);
		titleView.setTitle(getIntent().getStringExtra("forum_name"));
		if (getIntent().getBooleanExtra("show_publish", true)) {
			titleView.setRightButton(R.drawable.bbs_fatie);
			titleView.setRightVisible(View.VISIBLE);
		}
		webView = (WebView) findViewById(R.id.webview_article_info);
		mEtInputComment = (Button) findViewById(R.id.btn_input_comment);
		mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		mIbComment = (ImageButton) findViewById(R.id.ib_article_info_comment);
		imageView_default = (ImageView) findViewById(R.id.imageview_article_info_default);
		linearLayout_detail = (LinearLayout) findViewById(R.id.linearlayout_article_info_detail);
		// The detail layout starts hidden.
		linearLayout_detail.setVisibility(View.GONE);
		findViewById(R.id.btn_send).setOnClickListener(this);
		mLlCommentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
		mEtComment = (EditText) findViewById(R.id.et_com);

		mIbComment.setOnClickListener(this);
		findViewById(R.id.imagebutton_article_info_share).setOnClickListener(this);
		mEtInputComment.setOnClickListener(this);

		/**
		 * 隐藏键盘布局变化监听
		 */
		mRootView = (RelativeLayout) findViewById(R.id.root_view);
		mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// A rise of the root view's bottom edge by more than 100 px is taken as the soft
				// keyboard closing, e.g. oldBottom 900 to bottom 1500 gives 600, so an open
				// comment bar is hidden with it.
				if (bottom - oldBottom > 100 && isShowComment) {
					hideComment();
				}
			}
		});
	}

	/**
	 * 加载网络数据
	 */
	private void loadData() {
		// 如果没有网络就提示
		if (!YKUtil.isNetworkConnected(this)) {
			showToast(getString(R.string.no_network_tips));
			return;
		}
		// The progress dialog is dismissed in doArticleInfoCallback and doPublishCommentCallback.
		CustomProgress.show(getActivity());
		// 根据文章ID请求文章的信息
		addTask(ykArticleInfoManager.requestArticleInfoBBS(tid));
		// 网络请求文章推荐
		addTask(ykArticleInfoManager.requestArticleRecommend(tid));
	}

	/**
	 * Runs on each successful thread-info response: it fills the badge, sets up the WebView and
	 * share data, and starts loading the detail URL.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	private void setData(YKArticleInfoBBS ykArticleInfoBbs) {

		String replies = ykArticleInfoBbs.getReplies();
		if (!TextUtils.isEmpty(replies)) {
			// The badge caps at "99+": "150" shows "99+", "42" shows "42", and "0" hides the badge
			// while its text becomes "0".
			int parseInt = Integer.parseInt(replies);
			if (parseInt <= 0) {
				mTvCommentCount.setVisibility(View.INVISIBLE);
			} else {
				mTvCommentCount.setVisibility(View.VISIBLE);
			}
			String tempAgreeCount = "" + parseInt;
			if (parseInt > 99) {
				tempAgreeCount = "99+";
			}
			mTvCommentCount.setText(tempAgreeCount);
		} else {
			mTvCommentCount.setVisibility(View.INVISIBLE);
		}
		WebSettings settings = webView.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and later, compatibility mode lets the page mix secure and insecure
			// content instead of blocking it all.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setBuiltInZoomControls(false);
			settings.setDisplayZoomControls(false);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		// "news" and "close" both point at this activity, so page script can call reloadImg and
		// closePage under either name; "yktrack" exposes YKWebJsGetUserInfoClass.
		webView.addJavascriptInterface(this, "news");
		webView.addJavascriptInterface(this, "close");
		webView.addJavascriptInterface(new YKWebJsGetUserInfoClass(getActivity()), "yktrack");

		// The share data is rebuilt on each response and is also passed to image viewing, the
		// share popup and the Weibo share screen; the image URL is set only when the thread has
		// one.
		ykShareParameter = new YKShareParameter();
		ykShareParameter.setResId(R.drawable.ic_launcher);
		ykShareParameter.setAid(tid);
		if (!TextUtils.isEmpty(ykArticleInfoBbs.getImg())) {
			ykShareParameter.setImgUrl(ykArticleInfoBbs.getImg());
		}
		ykShareParameter.setTargetUrl(ykArticleInfoBbs.getShareurl());
		ykShareParameter.setTitle(ykArticleInfoBbs.getTitle());
		ykShareParameter.setSummary(ykArticleInfoBbs.getTitle() + " " + ykArticleInfoBbs.getShareurl());

		mUrl = ykArticleInfoBbs.getDetailurl();
		loadWebview();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					URI uri = new URI(url);
					String scheme = uri.getScheme();
					if (scheme.equals("fumei")) {
						String action = uri.getPath().replace("/", "");
						String query = uri.getQuery();
						if (action.equals("channel")) {
							// The channel id is sent back to the caller with result code 1024, and
							// this screen closes.
							String channelID = query.split("=")[1];
							Intent intent = new Intent();
							intent.putExtra("channelID", channelID);
							setResult(1024, intent);
							finish();
						} else if (action.equals("web_page")) {
							String urladd = query.split("=", 2)[1];
							jump2AD(urladd, null);
						} else if (action.equals("topic_list")) {
							String stid = query.split("=")[1];
							jump2Topic(stid);
						} else if (action.equals("article_detail")) {
						} else if (action.equals("dic")) {
							String tag = query.split("=")[1];
							jump2TagSelectorActivity(tag);
						} else if (action.equals("login")) {
							tologin();
						}
					} else if (scheme.equals("plugin")) {
						Intent intent = new Intent(ArticleInfoBBSActivity.this, WebActivity.class);
						intent.putExtra("detailUrl", url.replace("plugin:///", ""));
						startActivity(intent);
						webView.stopLoading();
					} else if (scheme.equals("plugout")) {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url.replace("plugout:///", "")));
						startActivity(intent);
						webView.stopLoading();
					} else if (isSameHost(url, mUrl)) {
						view.loadUrl(url);
					} else {
						openInBrowser(url);
					}
				} catch (URISyntaxException e) {
					// A malformed URL is only logged, and the method still returns true, so
					// nothing loads.
					e.printStackTrace();
				}
				return true;
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the page closes an open comment bar, then the event goes to the gesture
				// detector, whose result decides whether the touch is consumed.
				if (isShowComment) {
					hideComment();
				}
				return mDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Detail URL of the current thread, set in setData and loaded again by loadWebview after a
	 * login returns.
	 */
	private String mUrl;

	private void loadWebview() {
		Log.d(TAG, "url = " + mUrl);
		webView.loadUrl(mUrl);
	}

	private void tologin() {
		showToast("请先登录");
		Intent intent = new Intent(this, LoginActivity.class);
		// Uses the login request code, so returning from login reloads the page, possibly showing
		// it in its logged-in state.
		startActivityForResult(intent, REQEUST_CODE_LOGIN_FOR_LIKE);
	}

	private void jump2Topic(String stid) {
		Intent intent = new Intent(getActivity(), TopicActivity.class);
		intent.putExtra("stid", stid);
		startActivity(intent);

	}

	/**
	 * Both the web_page link handler and its null image URL lead here.
	 */
	private void jump2AD(String urladd, String imgURL) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("image_url_intent", imgURL);
		intent.putExtra("detailUrl", urladd);
		startActivity(intent);
	}

	/**
	 * 跳转到TagSelectorActivity
	 */
	private void jump2TagSelectorActivity(String tagName) {
		Intent intent = new Intent(getActivity(), TagSelectorActivity.class);
		intent.putExtra("tag_name", tagName);
		startActivity(intent);
	}

	@JavascriptInterface
	public void reloadImg(String resources) {
		Intent intent = new Intent();
		intent.setClass(ArticleInfoBBSActivity.this, ImageInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info_url_intent", ykShareParameter);
		intent.putExtras(bundle);
		intent.putExtra(IMAGE_URL_INTENT, resources);
		startActivity(intent);
	}

	@JavascriptInterface
	public void closePage() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_back: {
			keyBack();
			break;
		}
		case R.id.imagebutton_title_right: {
			// Posting a new thread needs login; the login is started with request code 10, which
			// onActivityResult hands to the share helper.
			if (YKUserInfoUtil.isLogin(this)) {
				Intent intent = new Intent(this, PublishActivity.class);
				intent.putExtra("type_key", 1);
				intent.putExtra("mChannelId", mChannelId);
				startActivity(intent);
			} else {
				YKUtil.showTextToast(this, "请先登录");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 10);
			}
			break;
		}
		case R.id.imagebutton_article_info_share:
			// Sets the static share action name before the popup opens.
			ThirdPartyUtil.mShareAction = "ShareArticle";
			ThirdPartyUtil.getInstance(this).showSharePop(getActivity(), webView, ykShareParameter, new ActicleInfoShareListener());

			break;
		case R.id.btn_input_comment:
			showComment(null);
			break;
		case R.id.ib_article_info_comment:
			toCommentList();
			break;
		case R.id.btn_send:
			sendComment(mEtComment.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the comment bar for a top-level comment (null, parent id "0") or a reply to the given
	 * comment (its id as parent); the parent id stays on the manager for sendComment.
	 */
	private void showComment(YKComment ykComment) {

		if (YKUserInfoUtil.isLogin(this)) {
			isShowComment = true;
			mLlCommentContainer.setVisibility(View.VISIBLE);
			mEtComment.setVisibility(View.VISIBLE);
			mEtComment.setText("");
			mEtComment.requestFocus();
			if (null != ykComment) {
				ykCommentManager.setPid(ykComment.getId() + "");
				mEtComment.setHint("回复" + ykComment.getUserName());
			} else {
				ykCommentManager.setPid("0");
				mEtComment.setHint(R.string.comment_hint);
			}

			// 切换软键盘的显示和隐藏状态
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Toggles the keyboard instead of forcing it open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			goToLoginActivity(10);
			showToast("请先登录");
		}

	}

	/**
	 * Reverses showComment: clears the flag and focus, hides the keyboard using the input field's
	 * window token, then hides the bar.
	 */
	private void hideComment() {
		isShowComment = false;
		mEtComment.clearFocus();
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mEtComment.setVisibility(View.GONE);
		mLlCommentContainer.setVisibility(View.GONE);
	}

	private void toCommentList() {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("fid", mChannelId + "");
		intent.putExtra("comment_type", 2);
		startActivityForResult(intent, REQEUST_CODE_GO_TO_COMMENT);
	}

	/**
	 * An empty text only shows a toast; otherwise the uid and user name are 3DES-encoded, the
	 * comment is sent with type 2 for the parent id showComment set, and the field is cleared
	 * without waiting for the reply.
	 */
	private void sendComment(String content) {
		if (TextUtils.isEmpty(content)) {
			showToast("评论不能为空");
			return;
		}
		String enuid = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(this).getUid() + "");
		String enuserName = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(this).getUsername());
		ykCommentManager.requestPublishComment(mChannelId + "", tid, enuid, enuserName, content, 2);
		mEtComment.setText("");
	}

	private void goToLoginActivity(int requestCode) {
		showToast("请先登录");
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void doCommentListCallback(ArrayList<YKComment> arrayList, int count, YKResult ykResult) {
	}

	@Override
	public void doChooseMannerCallback(YKResult ykResult) {
	}

	@Override
	public void doMannerStateCallback(YKMannerResult result, YKResult ykResult) {

	}

	@Override
	public void doPublishCommentCallback(YKResult ykResult) {
		// On success the bar closes and the comment list opens; points are added only after a
		// confirmed publish.
		CustomProgress.dismiss();
		if (ykResult.isSucceeded()) {
			showToast("发布成功");
			hideComment();
			toCommentList();
			addIntegral("CommentArticle");
		} else {
			showToast("发布失败，请重试");
		}
	}

	@Override
	public void doReportCallback(YKResult ykResult) {
	}

	@Override
	public void doRecommentCallback(YKRecomment ykRecomment, YKResult ykResult) {
		ykResult.isSucceeded();
	}

	@Override
	public void doArticleInfoCallback(YKArticleInfoBBS ykArticleInfo, YKResult ykResult) {
		CustomProgress.dismiss();
		if (ykResult.isSucceeded()) {
			setData(ykArticleInfo);

		} else {
			showToast("网络不给力，请重试");
		}
		// The default placeholder image shows only when the request failed.
		imageView_default.setVisibility(ykResult.isSucceeded() ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQEUST_CODE_GO_TO_COMMENT:
			addTask(ykCommentManager.requestCommentCount(tid));
			break;
		case REQEUST_CODE_LOGIN_FOR_LIKE:
			// Reloads the same detail URL after the login screen returns.
			loadWebview();
			break;
		default:
			ThirdPartyUtil.getInstance(this).onActivityResult(requestCode, resultCode, data, new ActicleInfoShareListener());
			break;
		}
	}

	@Override
	public void doCommentCountCallback(int count, YKResult ykResult) {
		// Follows the same badge rule as setData: hidden at 0 or below, "99+" above 99.
		mTvCommentCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		mTvCommentCount.setText(count > 99 ? "99+" : "" + count);
	}

	private GestureDetectorCompat mDetector;

	@Override
	public void keyBack() {
		// The first back press closes an open comment bar; the screen closes only when the bar is
		// already hidden.
		if (isShowComment) {
			hideComment();
		} else
			super.keyBack();
	}

	/**
	 * Turns a mainly horizontal rightward swipe into a back action.
	 */
	class YkGestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int FLING_MIN_DISTANCE = 150;
		private static final int FLING_MIN_VELOCITY = 55;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float xDistance = e2.getX() - e1.getX();
			float yDistance = e2.getY() - e1.getY();
			// Both limits are distances in pixels: a swipe from x 100 to 300 (200 > 150) with 30
			// px of vertical drift (< 55) triggers keyBack, while the same swipe leftward or with
			// 60 px drift does not.
			if (xDistance > FLING_MIN_DISTANCE && Math.abs(yDistance) < FLING_MIN_VELOCITY) {
				keyBack();
				return true;
			}
			return false;
		}

	}

	@Override
	public void onShareToWeibo() {
		// The Weibo share screen gets the current share parameters and the "ShareArticle" points
		// key.
		Intent intent = new Intent(this, WeiboShareActivity.class);
		intent.putExtra("integral", "ShareArticle");
		intent.putExtra("share", ykShareParameter);
		startActivity(intent);
	}

	private class ActicleInfoShareListener implements ThirdPartyUtil.OnShareListener {
		@Override
		public void shareSucceed(String action) {
			showToast(getString(R.string.share_success));
			TrackManager.getInstance().addTrack("http://portal.example/item_share_succeed?aid=" + tid + "&platform=" + action);
			addIntegral("ShareArticle");
		}

		@Override
		public void shareFail() {
			showToast(getString(R.string.share_error));
		}
	}

}
