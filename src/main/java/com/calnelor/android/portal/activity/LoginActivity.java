/*
 * Runs the sign-in screen, which offers account and password, QQ, or Weibo login, with the buttons
 * enabled only while the terms checkbox is ticked. Each path ends in a YKLoginManager request, and
 * its result comes back through doLoginCallback, the callback registered on that manager. On
 * success, doLoginCallback clears the image cache, records and uploads pending integral actions,
 * then fetches the user profile before closing the screen. Third-party SDK results and returns
 * from the register and find-password screens all arrive through onActivityResult. Error tips go
 * into one TextView that mHandler clears three seconds later.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.data.YKUserInfoReal;
import com.calnelor.android.portal.model.image.YKImageFileManager;
import com.calnelor.android.portal.model.managers.YKIntegralManager;
import com.calnelor.android.portal.model.managers.YKLoginCallback;
import com.calnelor.android.portal.model.managers.YKLoginManager;
import com.calnelor.android.portal.model.managers.YKUserInfoManager;
import com.calnelor.android.portal.utils.AccessTokenKeeper;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, YKLoginCallback {
	
	private SsoHandler ssoHandler = null;

	private ImageView image_qq, image_sina;

	private Button button_login;

	private EditText editText_uname, editText_upwd;
	
	private TextView mTvLoginTips;

	private YKLoginManager ykLoginManager;
	
	private AuthInfo authInfo = null;
	
	private Tencent tencent = null;
	
	private static final int MSG_WHAT_LOGIN_TIPS = 1;
	/** 提示信息展示时间 **/
	private static final int LOGIN_TIPS_SHOW_TIME = 3000;
	
	private YKUserInfoReal mUserinfo;

	/**
	 * Only clears the tip; showTips is what schedules this message, and the handler receives
	 * nothing else.
	 */
	private WeakHandler mHandler = new WeakHandler((this)) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WHAT_LOGIN_TIPS) {
				mTvLoginTips.setVisibility(View.INVISIBLE);
				mTvLoginTips.setText("");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// An already logged-in user never sees the form; the return skips all wiring, so no fields
		// are initialised on this path.
		if (YKUserInfoUtil.isLogin(this)) {
			finish();
			return;
		}

		// The callback is registered before any listener is attached, so no login request can
		// start before doLoginCallback is in place.
		ykLoginManager = new YKLoginManager(getActivity());
		ykLoginManager.setYkLoginCallback(this);

		editText_uname = (EditText) findViewById(R.id.edittext_login_uname);
		editText_upwd = (EditText) findViewById(R.id.edittext_login_pwd);
		mTvLoginTips = (TextView) findViewById(R.id.tv_login_tips);

		button_login = (Button) findViewById(R.id.button_login_submit);
		image_qq = (ImageView) findViewById(R.id.button_login_third_party_qq);
		image_sina = (ImageView) findViewById(R.id.button_login_third_party_sina);

		button_login.setOnClickListener(this);
		image_qq.setOnClickListener(this);
		image_sina.setOnClickListener(this);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		findViewById(R.id.textview_login_register).setOnClickListener(this);
		
		tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getActivity());
		authInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://mobile.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		if (authInfo != null) {
			// The SSO handler exists only when authInfo was built; the Weibo click and
			// onActivityResult both check it for null.
			ssoHandler = new SsoHandler(getActivity(), authInfo);
		}
		
		// Must run after the buttons are looked up, because checkLoginState touches button_login,
		// image_qq and image_sina.
		initProvision();
	}
	
	private void initProvision() {
		// The buttons start enabled and afterwards only follow the checkbox's changes.
		checkLoginState(true);
		CheckBox cb = (CheckBox) findViewById(R.id.checkbox_protocol);
		TextView protocolTv = (TextView) findViewById(R.id.protocol_tv);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				checkLoginState(isChecked);
			}
		});
		SpannableString ss = new SpannableString("我已阅读并同意遵守服饰美容《服务条款》");
		// Counting from zero, the span runs from index 13 to the end, so only 《服务条款》 is clickable,
		// and it opens UserProtocolActivity.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, UserProtocolActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
			}

		}, 13, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTv.setText(ss);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
		// stops the link from showing a tinted box while pressed.
		protocolTv.setHighlightColor(Color.TRANSPARENT);
		protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	

	private void checkLoginState(boolean state) {
		// Selected and enabled are set together, so the drawable state always matches whether the
		// control accepts clicks.
		button_login.setSelected(state);
		button_login.setEnabled(state);
		image_qq.setSelected(state);
		image_qq.setEnabled(state);
		image_sina.setSelected(state);
		image_sina.setEnabled(state);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_back:
			keyBack();
			break;
		case R.id.button_login_submit:
			String uname = editText_uname.getText().toString();
			String upwd = editText_upwd.getText().toString();

			// Both fields are checked before the progress dialog appears, so an early return
			// leaves no dialog to dismiss.
			if (TextUtils.isEmpty(uname)) {
				showTips("用户名不能为空");
				return;
			} 
			if (TextUtils.isEmpty(upwd)) {
				showTips("密码不能为空");
				return;
			}
			
			// This dialog is dismissed either on failure in doLoginCallback or in the getUserInfo
			// callback on success.
			CustomProgress.show(getActivity());
			addTask(ykLoginManager.requestLogin(uname, upwd));
			break;
			
		case R.id.tv_forget_pwd:
			Intent i = new Intent(this, FindPwdActivity.class);
			// Request code 1; onActivityResult closes this screen if the user ended up logged in
			// there.
			startActivityForResult(i, 1);
			break;
		case R.id.textview_login_register:
			Intent intent = new Intent(getActivity(), RegisterVerifyActivity.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.button_login_third_party_qq:
			if (tencent != null) {
				// The QQ result does not come back here; it arrives through onActivityResult,
				// Tencent.handleResultData and then mIUiListener.
				tencent.login(getActivity(), "all", null);
			}
			break;
		case R.id.button_login_third_party_sina:
			/**
			 * 监听使用SSO授权登录的登录结果。
			 */
			if (ssoHandler != null) {
				// The SSO result likewise passes through onActivityResult, where authorizeCallBack
				// hands it to this listener.
				ssoHandler.authorize(new mWeiboAuthListener());
			}
			break;
			
		default:
			break;

		}

	}
 
	@Override
	public void doLoginCallback(YKUserInfo userInfo, YKResult result) {
		// The order on success is: clear the cache, record "LoginClient", upload pending actions
		// while the user now counts as logged in, then fetch the profile. The progress dialog
		// stays up until the profile arrives.
		if(result.isSucceeded()){
			clearImageCache();
			addIntegral("LoginClient");
			checkIntegral();
			getUserInfo();

		}else{

			CustomProgress.dismiss();
			showTips("登录失败:" + result.getMessage());
		}
	}

	
	 @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       super.onActivityResult(requestCode, resultCode, data);
			
			// Every result goes to both SDK handlers whatever the request code, so this method
			// does not track which flow started the activity.
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}

		   Tencent.handleResultData(data, new mIUiListener());

		   // 成功登录后返回
		   if(YKUserInfoUtil.isLogin(getActivity())){
		   		finish();
		   }
	   }
	 
	 /**
		 * 清除图片缓存
		 */
		private void clearImageCache() {
			YKImageFileManager.getInstance().clearCache();
		}
		
		private void showTips(String text) {
			mTvLoginTips.setVisibility(View.VISIBLE);
			mTvLoginTips.setText(text);
			
			// Removing the pending message restarts the timer. A second tip shown at 2 s stays
			// until 5 s instead of being hidden at 3 s.
			mHandler.removeMessages(MSG_WHAT_LOGIN_TIPS);
			mHandler.sendEmptyMessageDelayed(MSG_WHAT_LOGIN_TIPS, LOGIN_TIPS_SHOW_TIME);
		}
		
		/**
		 * 检查用户动作积分情况，若登陆用户有未上传积分动作，则上传
		 */
		private void checkIntegral() {
			// The uid and username are read below, so this needs a logged-in user.
			if(!YKUserInfoUtil.isLogin(getActivity())){
				Log.w(TAG, "checkIntegral, have not login");
				return;
			}
			
			List<String> actiionList = YKApplication.getActiionList();
			if(actiionList != null && actiionList.size() > 0){
				YKIntegralManager manager = new YKIntegralManager(getActivity());
				String strUserId;
				String strUserName;
				String strTime;
				String strAction;
				
				// Uid, username and timestamp are encrypted once and shared by every action
				// request. For example, three pending actions give three requests with the same
				// encrypted time.
				strUserId = "" + YKUserInfoUtil.getUserInfo(getActivity()).getUid();
				strUserId = ThreeDesUtil.encodeCBCToString(strUserId);
				strUserName = YKUserInfoUtil.getUserInfo(getActivity()).getUsername();
				strUserName = ThreeDesUtil.encodeCBCToString(strUserName);
				strTime = "" + System.currentTimeMillis();
				strTime = ThreeDesUtil.encodeCBCToString(strTime);
				
				for(String action : actiionList){
					strAction = ThreeDesUtil.encodeCBCToString(action);
					addTask(manager.requestAddIntegral(strUserId, strUserName, strTime, strAction, null));
				}
				
				Log.d(TAG, "checkIntegral, clear actions");
				// The list is cleared as soon as the requests are queued, not when their responses
				// come back.
				YKApplication.removeAllAction();
			}else{
				Log.d(TAG, "checkIntegral, action is empty.");
			}
		}
		
		private void showErrorToast(String error) {
			// A null error becomes an empty suffix, so only the fixed prefix is shown.
			showTips("授权失败" + (error != null ? error : ""));
		}
		
		private void getUserInfo() {
			
			YKUserInfoManager userInfoManger = new YKUserInfoManager(getActivity());
			// The profile is requested with the stored, already encrypted user id.
			addTask(userInfoManger.requestGetUserInfo(YKUserInfoUtil.getDesedUserid(this), new YKUserInfoManager.YKGetUserInfoCallback() {

				@Override
				public void getUserInfoCallback(String jsonStr) {
					// The success toast, the dismiss and finish come before parsing, so the screen
					// closes even if parsing fails.
					ToastUtil.showTextToast(getActivity(), "登录成功");
					CustomProgress.dismiss();
					LoginActivity.this.finish();
					Log.d(TAG, "user info = " + jsonStr);
					
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// The profile sits under "Contents". A JSONException leaves mUserinfo
						// null, which triggers the network toast below.
						JSONObject userinfo = jsonObject.getJSONObject("Contents");
						mUserinfo = JSON.parseObject(userinfo.toString(), YKUserInfoReal.class);
						String phone = mUserinfo.getPhonenumber();
						YKUserInfoUtil.saveUserPhone(LoginActivity.this, phone);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (mUserinfo == null) {
						showToast("网络不给力,请稍后再试!");
					}
				}
			}));
		}
		
		/** 微博登录回调 */
	    private class mWeiboAuthListener implements WeiboAuthListener {
	        @Override
	        public void onComplete(Bundle values) {
	            // 从 Bundle 中解析 Token
	        	Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
	            if (accessToken != null) {
	                // 保存 Token
	            	AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
	            	
	    			UsersAPI userInfo = new UsersAPI(getActivity(), "YOUR_WEIBO_APP_KEY", accessToken);
	    		    // The token's string uid is parsed to a long because UsersAPI.show takes a
	    		    // numeric id.
	    		    long userId = Long.parseLong(accessToken.getUid());
	    			userInfo.show(userId, new RequestListener() {
						
						@Override
						public void onWeiboException(WeiboException exception) {
							 showErrorToast(exception.getMessage());
						}
						
						@Override
						public void onComplete(String response) {
							// Progress appears only once the Weibo profile has arrived; the
							// empty-response branch dismisses it.
							CustomProgress.show(getActivity());
				            // 调用 User#parse 将JSON串解析成User对象
							if (!TextUtils.isEmpty(response)) {
								User user = User.parse(response);
								
						        String requestId = user.idstr;
						        String nickName = user.name;
						        String gender = "";
						        // Weibo's m, f and n map to "1", "2" and "0"; any other value
						        // leaves gender as an empty string.
						        if ("m".equals(user.gender)) {
						        	gender = "1";
						        } else if ("f".equals(user.gender)) {
						        	gender = "2";
						        } else if ("n".equals(user.gender)) {
						        	gender = "0";
						        }
						        String imgUrl = user.avatar_large;
						        
						        String content = "";
						        // The content sent is the profile JSON with third_image_url added
						        // and status.source removed. If there is no status object,
						        // getJSONObject throws and the raw response is sent instead.
						        try {
									JSONObject o = new JSONObject(response);
									o.put("third_image_url", imgUrl);
									JSONObject status = o.getJSONObject("status");
									status.remove("source");
									content = o.toString();
								} catch (JSONException e) {
									e.printStackTrace();
									content = response;
								}
						        addTask(ykLoginManager.requestLoginWeibo(requestId, nickName, gender, imgUrl, content));
							} else {
								CustomProgress.dismiss();
								showErrorToast(null);
							}
						}
					});
	            }
	        }

	        @Override
	        public void onWeiboException(WeiboException e) {
	        	showErrorToast(e.getMessage());
	        }

			@Override
			public void onCancel() {
				
			}
	    }
		
		private class mIUiListener implements IUiListener {

			@Override
		    public void onComplete(Object values) {
		        JSONObject obj = (JSONObject) values;
		        String openID;
				try {
					openID = obj.getString("openid");
			        String accessToken = obj.getString("access_token");
			        String expires = obj.getString("expires_in");	
			        // The openid and token are set on tencent first, because the UserInfo built
			        // next reads them through getQQToken.
			        tencent.setOpenId(openID);
			        tencent.setAccessToken(accessToken, expires);
			        
			        UserInfo mInfo = new UserInfo(getActivity(), tencent.getQQToken());
			        mInfo.getUserInfo(new IUiListener() {
						
						@Override
						public void onError(UiError error) {
							showErrorToast(null);
						}
						
						@Override
						public void onComplete(Object result) {
							try {
								CustomProgress.show(LoginActivity.this);
								JSONObject response = (JSONObject) result;
								
								String openId = tencent.getOpenId();
						        String nickName = response.getString("nickname");
						        String strGenger = response.getString("gender");
						        String gender = "";
						        // 男 maps to "1" and 女 to "2"; unlike the Weibo path, anything else
						        // becomes "0" rather than empty.
						        if ("男".equals(strGenger)) {
						        	gender = "1";
						        } else if ("女".equals(strGenger)) {
						        	gender = "2";
						        } else {
						        	gender = "0";
						        }
						        String imageUrl = response.getString("figureurl_qq_2");
						        
						        // The content is a plain concatenation; openId "abc" and nickname
						        // "Lily" give "abcLilyyokaapp".
						        String content = openId + nickName + "yokaapp";
						        addTask(ykLoginManager.requestLoginQQ(openId, nickName, gender, imageUrl, content, response));
							} catch (Exception e) {
								e.printStackTrace();
								CustomProgress.dismiss();
								showErrorToast(null);
							}
						}
						
						@Override
						public void onCancel() {
							
						}
					});
			        
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorToast(null);
				}
		    }

		    @Override
		    public void onError(UiError error) {
		    	// SDK errors carry no message through to the tip, so only the generic failure
		    	// prefix is shown.
		    	showErrorToast(null);
		    }

		    @Override
		    public void onCancel() {

		    }
	}
}
