/*
 * Runs password recovery in three steps: look up the account for a phone number, send an SMS code,
 * then verify phone and code and open UpdatePwdActivity. getCodes first queries YKGetUidManager
 * with the number encrypted by ThreeDesUtil. Only when that reply's status is "1" does it store
 * the returned uid and ask YKRegisterManager for a code, and submitCodes refuses to verify until
 * uid is set. One WeakHandler drives both the once-a-second resend countdown on the get-code
 * button and the 3-second hiding of the tip line. When the update screen returns, this screen also
 * finishes if a user is then logged in.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.YKGetUidManager;
import com.calnelor.android.portal.model.managers.YKRegisterCallback;
import com.calnelor.android.portal.model.managers.YKRegisterManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面.
 */
public class FindPwdActivity extends BaseActivity{

	/**
	 * Also the value mCurrTime is reset to. The button shows 59 down to 1, because each tick
	 * decrements before drawing.
	 */
	private static final int GET_CODES_TIME = 60;  //重新获取验证码的倒计时秒数
	private static final int MSG_WHAT_GET_CODES_TIMER = 1;
	private static final int MSG_WHAT_LOGIN_TIPS = 2;

	/** 手机号 **/
	private EditText mEtPhoneNumber;
	/** 验证码输入框 **/
	private EditText mEtCodes;
	/** 登录提示 **/
	private TextView mTvTip;

	private Button mBtnGetCodes, mBtnNext;
	private int mCurrTime = GET_CODES_TIME; //验证码倒计时剩余秒数
	private YKRegisterManager mYkRegisterManager;

	/** 服务端返回的用户id, 用于手机验证 */
	private String uid;

	/**
	 * Number read at submit time; it is passed with uid to UpdatePwdActivity.
	 */
	private String mVerifiedPhoneNumber;

	/**
	 * 点击事件.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imagebutton_title_back:
					keyBack();
					break;
				case R.id.btn_next:
					submitCodes();
					break;
				case R.id.btn_get_codes:
					getCodes();
					break;
				default:
					Log.w(TAG, "Unknown key = " + v.getId());
			}
		}
	};


	@SuppressWarnings("deprecation")
	private WeakHandler mHandler = new WeakHandler(this){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_GET_CODES_TIMER:
				// Trace: the first tick is sent when a code goes out, with mCurrTime at 60. Each
				// tick decrements and reposts itself after 1000 ms, so the label reads 59 through
				// 1. The tick that reaches 0 resets the count to 60, re-enables the button and
				// stops reposting.
				mCurrTime --;
				if(mCurrTime <= 0){
					mCurrTime = GET_CODES_TIME;
					mBtnGetCodes.setClickable(true);
					mBtnGetCodes.setSelected(true);
					//恢复字体大小
					mBtnGetCodes.setText(R.string.get_codes);
					mBtnGetCodes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}else{
					mBtnGetCodes.setSelected(false);
					mBtnGetCodes.setClickable(false);
					mBtnGetCodes.setText("重新发送("+ mCurrTime +")");
					// The longer countdown label is drawn at 10sp; the reset branch above restores
					// 12sp with the original text.
					mBtnGetCodes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					mHandler.sendEmptyMessageDelayed(MSG_WHAT_GET_CODES_TIMER, 1000);
				}

				break;
			// Every showTips call replaces any pending hide, so each tip stays for its full
			// 3 seconds.
			case MSG_WHAT_LOGIN_TIPS:
				mTvTip.setVisibility(View.INVISIBLE);
				mTvTip.setText("");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);

		TitleView titleView = new TitleView(getActivity(), mOnClickListener);
		titleView.setBackgroundColor(android.R.color.transparent);
		titleView.setBackButton(R.drawable.second_back_button);
		titleView.setTitle("忘记密码");
		titleView.showBack(true);

		initView();

		mYkRegisterManager = new YKRegisterManager(this);
		// Only the code-request and verification replies do work; the registration callback is
		// empty because this screen issues no registration request.
		mYkRegisterManager.setYkRegisterCallback(new YKRegisterCallback() {
			@Override
			public void doRegisterCallback(YKUserInfo ykUserInfo, YKResult result) {

			}

			@Override
			public void doGetCodeCallback(YKResult result) {
				CustomProgress.dismiss();
				if(result.isSucceeded()){
					showTips("验证码已发送");
					// The countdown starts only after the server confirms the send, so a failed
					// send leaves the button clickable.
					mHandler.sendEmptyMessage(MSG_WHAT_GET_CODES_TIMER);
				}else{
					showToast(result.getMessage().toString());
				}

			}

			@Override
			public void doVerifyPhoneCallback(YKResult result) {
				CustomProgress.dismiss();
				if (result.isSucceeded()){
					Intent intent = new Intent(getActivity(), UpdatePwdActivity.class);
					intent.putExtra("phone", mVerifiedPhoneNumber);
					intent.putExtra("uid", uid);
					// Request code 1 is not checked on return; onActivityResult looks only at the
					// login state.
					startActivityForResult(intent, 1);
				}else{
					showTips(result.getMessage().toString());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown chain, which would otherwise keep reposting itself every second
		// after the screen is gone.
		mHandler.removeMessages(MSG_WHAT_GET_CODES_TIMER);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are ignored; the screen closes only if a user is logged in
		// when any result arrives.
		if(YKUserInfoUtil.isLogin(getActivity())){
			finish();
		}
	}

	private void initView(){
		mBtnGetCodes = (Button) findViewById(R.id.btn_get_codes);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
		mEtCodes = (EditText) findViewById(R.id.et_codes);
		mTvTip = (TextView) findViewById(R.id.tv_get_code_tip);

		mBtnGetCodes.setOnClickListener(mOnClickListener);
		// Selected marks the button as available; the handler clears this during the countdown and
		// sets it again at the end.
		mBtnGetCodes.setSelected(true);

		mBtnNext.setOnClickListener(mOnClickListener);
	}

	/**
	 * 获取验证码
	 */
	private void getCodes(){
		final String mobile = mEtPhoneNumber.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			showTips("手机号不能为空");
		}else{
            CustomProgress.show(this);
            YKGetUidManager ykGetUidManager = new YKGetUidManager(this);
			// The lookup sends the number 3DES-encrypted, while requestGetCode below receives it
			// in plain form.
			HttpTask httpTask = ykGetUidManager.requestGetUid(ThreeDesUtil.encodeCBCToString(mobile), new YKGetUidManager.YKGetUidCallback() {
				@Override
				public void doGetUidCallback(JSONObject jsonObject, YKResult result) {
					String isSuccess = "", msg = "";
					try {
						// The reply nests a JSON string under "Contents" that is parsed again for
						// "status" and "message". If parsing fails, both stay "", so the else
						// branch dismisses the progress dialog and shows an empty tip.
						String contents = jsonObject.getString("Contents");
						JSONObject object = new JSONObject(contents);
						isSuccess = object.getString("status");
						msg = object.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if ("1".equals(isSuccess)){
						// On success "message" carries the uid rather than display text. The
						// progress dialog stays up until doGetCodeCallback dismisses it.
						uid = msg;
						// 手机号已注册, uid 用于之后的验证
						addTask(mYkRegisterManager.requestGetCode(mobile, true));
					}else{
						CustomProgress.dismiss();
						showTips(msg);
					}
				}
			});
			addTask(httpTask);
		}
	}

	/**
	 * 提交
	 */
	private void submitCodes(){
		mVerifiedPhoneNumber = mEtPhoneNumber.getText().toString();
		String mCode = mEtCodes.getText().toString();
		if(TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mVerifiedPhoneNumber)){
			showTips("手机号或验证码不能为空");
		}else if(TextUtils.isEmpty(uid)){
			showTips("请先获取验证码");
		}else {
			CustomProgress.show(this);
			addTask(mYkRegisterManager.requestVerifyPhone(mVerifiedPhoneNumber, mCode));
		}

	}

	private void showTips(String tips){
		mTvTip.setVisibility(View.VISIBLE);
		mTvTip.setText(tips);
		mHandler.removeMessages(MSG_WHAT_LOGIN_TIPS);
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_LOGIN_TIPS, 3000);
	}
}
