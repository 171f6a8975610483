/*
 * Final registration step: it takes the mobile number from the intent, checks the entered user
 * name and password, and sends them to YKRegisterManager, which answers through
 * doRegisterCallback. On success it fetches the user profile, stores the phone number and closes.
 * Validation and result messages appear in a tip view that mHandler hides three seconds after the
 * latest one.
 */
package com.calnelor.android.portal.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.data.YKUserInfoReal;
import com.calnelor.android.portal.model.managers.YKRegisterCallback;
import com.calnelor.android.portal.model.managers.YKRegisterManager;
import com.calnelor.android.portal.model.managers.YKUserInfoManager;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSettingActivity extends BaseActivity implements
		View.OnClickListener, YKRegisterCallback {

	private static final int MSG_WHAT_TIPS = 1;
	/**
	 * Overwritten in onCreate by the "mobile" extra, which is null if the extra is absent.
	 */
	private String mobile = "";// 电话号码
	private YKRegisterManager ykRegisterManager;

	private EditText editText_pwd1;
	private EditText editText_uname;
	private TextView mTvTips;
	private TitleView titleView;
	/**
	 * Handles only MSG_WHAT_TIPS, which hides and empties the tip view.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_TIPS:
				mTvTips.setVisibility(View.INVISIBLE);
				mTvTips.setText("");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_setting);
		mobile = getIntent().getStringExtra("mobile");
		titleView = new TitleView(getActivity(), this);
		titleView.setTitle("注册");
		titleView.showBack(true);
		ykRegisterManager = new YKRegisterManager(getActivity());
		// Registered before any request is made, so the register result is delivered to this
		// activity's doRegisterCallback.
		ykRegisterManager.setYkRegisterCallback(this);
		editText_pwd1 = (EditText) findViewById(R.id.edittext_register_setting_pwd1);
		editText_uname = (EditText) findViewById(R.id.edittext_register_setting_uname);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		View view = findViewById(R.id.button_register_setting_submit);
		view.setOnClickListener(this);
	}

	public void clearEdittext(View view) {
		if (editText_pwd1 != null && editText_pwd1.getTextSize() > 0) {
			editText_pwd1.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_back:
			keyBack();
			break;
		case R.id.button_register_setting_submit:
			String login_name = editText_uname.getText().toString();
			String loginpwd = editText_pwd1.getText().toString();
			// Rules are checked in order: name not empty, name of 4 to 14 characters, password not
			// empty, password of 6 to 20 characters. Only the first failing rule is shown; for
			// example "abc" stops at the 4-character rule whatever the password is.
			if (TextUtils.isEmpty(login_name)) {
				showTips("用户名不能为空");
			} else {
				if (login_name.length() < 4) {
					showTips("用户名不能少于4个字符");
				} else {
					if (login_name.length() > 14) {
						showTips("用户名不能多于14个字符");
					} else {
						if (TextUtils.isEmpty(loginpwd)) {
							showTips("密码不能为空");
						} else {
							if (loginpwd.length() < 6) {
								showTips("密码不能少于6个字符");
							} else {
								if (loginpwd.length() > 20) {
									showTips("密码不能多于20个字符");
								} else {
									// The dialog shown here is dismissed in doRegisterCallback;
									// the request is passed to addTask on the base activity.
									CustomProgress.show(getActivity());
									addTask(ykRegisterManager.requestRegister(
											login_name, this.mobile, loginpwd));
								}
							}
						}
					}
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void doGetCodeCallback(YKResult ykResult) {

	}

	@Override
	public void doVerifyPhoneCallback(YKResult ykResult) {

	}

	@Override
	public void doRegisterCallback(YKUserInfo ykUserInfo, YKResult ykResult) {
		CustomProgress.dismiss();
		if (ykResult.isSucceeded()) {
			showTips("注册完成,登录成功!");
			// The profile request fetches the phone number that getUserInfo stores before closing.
			getUserInfo();
		} else {
			showTips("注册失败:" + ykResult.getMessage());
		}
	}

	private void showTips(String msg) {
		mTvTips.setVisibility(View.VISIBLE);
		mTvTips.setText(msg);
		// Dropping the pending hide message first keeps each new tip visible for a full 3000 ms; a
		// tip at 0 s followed by another at 2 s is hidden at 5 s.
		mHandler.removeMessages(MSG_WHAT_TIPS);
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIPS, 3000);
	}
	private void getUserInfo() {
		// Uses the encoded user id that YKUserInfoUtil supplies.
		String userIdSafe = YKUserInfoUtil.getDesedUserid(this);
		YKUserInfoManager ykUserInfoManager = new YKUserInfoManager(getActivity());
		addTask(ykUserInfoManager.requestGetUserInfo(userIdSafe, new YKUserInfoManager.YKGetUserInfoCallback() {
			@Override
			public void getUserInfoCallback(String response) {
				// The toast and finish() run whatever the response holds; the phone number is
				// saved only when "Contents" parses.
				ToastUtil.showTextToast(getActivity(), "登录成功");
				CustomProgress.dismiss();
				Log.d(TAG, "user info = " + response);
				try {
					JSONObject responseJson = new JSONObject(response);
					JSONObject jsonObject = responseJson.getJSONObject("Contents");
					YKUserInfoReal userInfoReal = JSON.parseObject(jsonObject.toString(), YKUserInfoReal.class);
					String phone = userInfoReal.getPhonenumber();
					YKUserInfoUtil.saveUserPhone(getApplicationContext(), phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
			}
		}));
	}
}
