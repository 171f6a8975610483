/*
 * Drives a settings screen. onCreate wires each row to the shared onClick switch, shows the image
 * cache size, builds one share payload that every share path reuses, and asks a server whether to
 * hide the app-recommend row. Login state is read again in onResume and after the login activity
 * returns, so the username label and the logout row follow changes made on other screens.
 * ThirdPartyUtil is used through a shared instance: this activity registers itself for the Weibo
 * share callback and forwards every activity result except the login one. ActicleInfoShareListener
 * turns share outcomes into toasts and points.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.image.YKImageFileManager;
import com.calnelor.android.portal.model.managers.YKAppRecommendOpenManager;
import com.calnelor.android.portal.utils.AccessTokenKeeper;
import com.calnelor.android.portal.utils.AlertDialog;
import com.calnelor.android.portal.utils.CheckUpdateUtil;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settingctivity extends BaseActivity implements View.OnClickListener, ThirdPartyUtil.OnShareToWeibi {
	
	/**
	 * Request code for LoginActivity; onActivityResult uses it to tell a login return apart from
	 * every other result.
	 */
	private static final int CODE_TO_LOGIN = 1;
	
	/**
	 * Share payload built once in initShareData and passed both to the share popup and to
	 * WeiboShareActivity.
	 */
	private YKShareParameter ykShareParameter;

	private TitleView titleView;

	private TextView textView_login, textView_cache, textView_phone;

	private LinearLayout logout, mAppRecommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		
		// ThirdPartyUtil is set up before any share action can start, and setmOnShareToWeibi
		// routes the Weibo choice to onShareToWeibo.
		ThirdPartyUtil.getInstance(this).onCreate(savedInstanceState, getIntent(), this.new ActicleInfoShareListener());
		ThirdPartyUtil.getInstance(this).setmOnShareToWeibi(this);
		
		titleView = new TitleView(getActivity(), this);

		titleView.setTitle("设置");
		titleView.showBack(true);

		textView_login = (TextView) findViewById(R.id.textview_setting_login);
		textView_cache = (TextView) findViewById(R.id.textview_setting_cache);
		textView_phone = (TextView) findViewById(R.id.phone);
		mAppRecommend = (LinearLayout) findViewById(R.id.ll_app_recommend);
		logout = (LinearLayout) findViewById(R.id.logout_layout);

		findViewById(R.id.linearlayout_setting_cache)
				.setOnClickListener(this);
		findViewById(R.id.linearlayout_setting_evaluate).setOnClickListener(
				this);
		findViewById(R.id.linearlayout_setting_login).setOnClickListener(this);
		findViewById(R.id.linearlayout_setting_share).setOnClickListener(this);
		findViewById(R.id.linearlayout_setting_update).setOnClickListener(this);
		findViewById(R.id.linearlayout_menu_left_feedback).setOnClickListener(
				this);
		logout.setOnClickListener(this);
		mAppRecommend.setOnClickListener(this);

		// The cache size is read here and read again only after a successful clear; login info is
		// left to onResume, which also runs when the screen is first shown.
		initFileCache();
		
		initShareData();
		
		requestOpenAppRecommend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a login or logout done on another screen shows here.
		initUserInfo();
	}
	
	/**
	 * The reply is a "Contents" array of Key/Val entries. Only a "Reco" entry whose Val is 1 hides
	 * the recommend row; any other value, or no such entry, leaves the row visible.
	 */
	private void requestOpenAppRecommend() {
		new YKAppRecommendOpenManager(this).requestAppRecommendOpen(new YKAppRecommendOpenManager.YKAppRecommendOpenCallback() {

			@Override
			public void doCallback(JSONObject temp, YKResult result) {
			}

			@Override
			public void doAppRecommendOpenCallback(JSONObject obj) {
				// If "Contents" is missing, the JSONException is printed and the row keeps its
				// current visibility.
				try {
					JSONArray contentArray = obj.getJSONArray("Contents");
					for (int i = 0; i < contentArray.length(); i++) {
						JSONObject contentObj = (JSONObject)contentArray.get(i);
						if ("Reco".equals(contentObj.optString("Key"))) {
							if (1 == contentObj.optInt("Val")) {
								mAppRecommend.setVisibility(View.GONE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initShareData() {
		ykShareParameter = new YKShareParameter();
		ykShareParameter.setResId(R.drawable.ic_launcher);
		ykShareParameter.setTargetUrl(getString(R.string.setting_share_url));
		ykShareParameter.setTitle(getString(R.string.setting_share_title));
		ykShareParameter.setSummary(getString(R.string.setting_share_summary));
	}

	@Override
	public void onClick(View arg0) {
		// The login row and the logout row share one branch. Tapping either one asks to log out
		// when a user is logged in, and opens the login screen otherwise.
		switch (arg0.getId()) {
		case R.id.imagebutton_title_back: // 返回
			keyBack();
			break;
		case R.id.linearlayout_setting_cache:// 缓存
			// The text now in the cache label is reused in the confirmation message, so the dialog
			// shows the size the user sees.
			final String cache = textView_cache.getText().toString();
			new AlertDialog(getActivity()).builder().setTitle("提示")
					.setMsg("是否清除" + cache + "缓存?")
					.setPositiveButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							boolean isOSuccess = YKImageFileManager
									.getInstance().clearCache();
							if (isOSuccess) {
								// On success the label is read again so it shows the new size; on
								// failure it keeps the old text.
								initFileCache();
								Toast.makeText(getActivity(), "已清除", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), "清除失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
			break;
		case R.id.linearlayout_setting_evaluate:// 评价
			Uri uri = Uri.parse("market://details?id=com.calnelor.android.portal");
			Intent intents = new Intent(Intent.ACTION_VIEW, uri);
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intents);
			break;
		case R.id.linearlayout_setting_share:// 分享
			// The static action name is set before the popup opens; the same name is passed in
			// onShareToWeibo and to addIntegral on success.
			ThirdPartyUtil.mShareAction = "RecommendToFriend";
			ThirdPartyUtil.getInstance(this).showSharePop(getActivity(), arg0, ykShareParameter, this.new ActicleInfoShareListener());
			break;
		case R.id.linearlayout_setting_update: // 检查更新
			new CheckUpdateUtil(this).manualCheckUpdate();
			break;
		case R.id.linearlayout_menu_left_feedback: // 用户反馈
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		case R.id.linearlayout_setting_login:// 登录
		case R.id.logout_layout:// 注销
			if (YKUserInfoUtil.isLogin(getActivity())) { // 如果已经登录
				new AlertDialog(getActivity())
						.builder()
						.setTitle("提示")
						.setMsg("是否注销账号？")
						.setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								
								// Local user info is removed first and the labels are refreshed at
								// once, so the screen shows the user as logged out while the Weibo
								// logout request is still running.
								YKUserInfoUtil.delUserInfo(getActivity());
								initUserInfo();
								
								// 退出新浪微博
								LogoutAPI mLogoutAPI = new LogoutAPI(Settingctivity.this,
										"YOUR_WEIBO_APP_KEY", AccessTokenKeeper.readAccessToken(Settingctivity.this));
								// Both callbacks are empty, so the result of the Weibo logout
								// changes nothing on screen.
								mLogoutAPI.logout(new RequestListener() {
									@Override
									public void onComplete(String response) {

									}
									@Override
									public void onWeiboException(WeiboException e) {

									}
								});
								// The stored Weibo token is cleared right after the logout call is
								// sent; the token was already read into LogoutAPI above.
								AccessTokenKeeper.clear(Settingctivity.this);
							}
						}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				}).show();
			} else {
				// The result comes back through onActivityResult with CODE_TO_LOGIN, which
				// refreshes the login label.
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), CODE_TO_LOGIN);
			}
			break;
		case R.id.ll_app_recommend: // 应用推荐
			startActivity(new Intent(this, AppRecommendActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * When logged in, the username is shown and the logout row appears; otherwise the label is
	 * blanked and the row is hidden.
	 */
	private void initUserInfo() { // 设置用户登陆信息
		if (YKUserInfoUtil.isLogin(getActivity())) { // 已经登录
			YKUserInfo info = YKUserInfoUtil.getUserInfo(getActivity());
			textView_login.setText(info.getUsername());
			logout.setVisibility(View.VISIBLE);
		} else { // 未登录
			textView_login.setText("");
			logout.setVisibility(View.GONE);
		}
	}

	private void initFileCache() {
		String size = YKImageFileManager.getInstance().cacheSize();
		textView_cache.setText(size);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every other request code is passed to ThirdPartyUtil along with a new share listener.
		if (requestCode == CODE_TO_LOGIN) {
			initUserInfo();
		} else {
			ThirdPartyUtil.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data, this.new ActicleInfoShareListener());
		}
	}
	
	@Override
	public void onShareToWeibo() {
		Intent intent = new Intent(this, WeiboShareActivity.class);
		intent.putExtra("integral", "RecommendToFriend");
		intent.putExtra("share", ykShareParameter);
		startActivity(intent);
	}
	
	/**
	 * Inner class so it can reach the activity's showToast and addIntegral; a new instance is
	 * created at each place it is registered.
	 */
	class ActicleInfoShareListener implements ThirdPartyUtil.OnShareListener {

		@Override
		public void shareSucceed(String type) {
			showToast(getString(R.string.share_success));
			// Points are added under "RecommendToFriend" for a successful share of any type; the
			// type argument is not used.
			addIntegral("RecommendToFriend");
		}

		@Override	
		public void shareFail() {
			showToast(getString(R.string.share_error));
		}
	}
}
