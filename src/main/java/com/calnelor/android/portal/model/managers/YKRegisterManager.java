/*
 * Drives account registration: requesting a verification code, verifying that code, and creating
 * the account. All three report through the YKRegisterCallback stored on the instance, which must
 * be set before a reply arrives. Phone numbers and codes are encrypted with ThreeDesUtil when not
 * empty, while registration sends its fields as given. Error codes returned in Contents are turned
 * into user-facing messages on r.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请注册流程
 * 
 */
public class YKRegisterManager extends YKManager {
	public YKRegisterManager(Context context) {
		super(context);
	}

	private YKRegisterCallback ykRegisterCallback;

	public YKRegisterCallback getYkRegisterCallback() {
		return ykRegisterCallback;
	}

	public void setYkRegisterCallback(YKRegisterCallback ykRegisterCallback) {
		this.ykRegisterCallback = ykRegisterCallback;
	}

	/**
	 * 用户注册
	 * 
	 * @param username
	 *            用户名
	 * @param mobile
	 *            手机号
	 * @param password
	 *            密码
	 * @return
	 */
	public HttpTask requestRegister(String username, String mobile, String password) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("mobile", mobile);
		params.put("password", password);
		// The same password is sent twice, as password and password2, so the two fields always
		// agree.
		params.put("password2", password);
		return super.doPost("183", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				// An empty YKUserInfo is delivered whenever registration does not succeed.
				YKUserInfo userInfo = new YKUserInfo();
				if (r.isSucceeded()) {
					try {
						// 注册结果：成功时为用户信息 JSON，失败时为错误码
						String LoginResult = result.getString("Contents");

						// 注册成功，解析并本地持久化
						if (LoginResult.contains("{")) {
							// Any reply containing "{" is taken as success, whereas an error code
							// such as "-3" has none and falls to the else branch.
							userInfo = JSON.parseObject(LoginResult, YKUserInfo.class);
							// 数据持久化
							YKUserInfoUtil.putUserInfo(YKRegisterManager.this.context, LoginResult.toString());
						} else {
							// Error codes map to messages; -4 and -9 share the same system-error
							// text, and unlisted codes become an unknown error.
							r.fail();

							if ("-1".equals(LoginResult)) {
								r.setMessage("用户名不合法");
							} else if ("-2".equals(LoginResult)) {
								r.setMessage("用户名包含违禁词语");
							} else if ("-3".equals(LoginResult)) {
								r.setMessage("用户名被占用");
							} else if ("-4".equals(LoginResult)) {
								r.setMessage("系统错误，不能注册");
							} else if ("-5".equals(LoginResult)) {
								r.setMessage("用户名格式错误");
							} else if ("-8".equals(LoginResult)) {
								r.setMessage("密码不一致");
							} else if ("-9".equals(LoginResult)) {
								r.setMessage("系统错误，不能注册");
							} else {
								r.setMessage("未知异常");
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ykRegisterCallback.doRegisterCallback(userInfo, r);
			}
		});
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 *            手机号码
	 * @return
	 */
	public HttpTask requestGetCode(String mobile) {
		// Defaults ignore9 to false, so no ignore9 parameter is sent.
		return requestGetCode(mobile, false);
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 *            手机号码
	 * @return
	 */
	public HttpTask requestGetCode(String mobile, boolean ignore9) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		mobile = TextUtils.isEmpty(mobile) ? mobile : ThreeDesUtil.encodeCBCToString(mobile);
		params.put("mobile", mobile);
		// The ignore9 flag is sent as "1" only when set; when it is false the key is left out
		// entirely.
		if (ignore9) {
			params.put("ignore9", "1");
		}

		return super.doPost("180", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject result, YKResult r) {
				if (r.isSucceeded()) {
					try {
						String contents = result.getString("Contents");

						// Only "1" counts as sent. Codes -1 to -10 map to messages, several
						// sharing text: -2, -3 and -10 all ask to resend, and -4 and -7 both say
						// the number is invalid. Anything else is an unknown error.
						if (!"1".equals(contents)) {
							r.fail();

							if ("-1".equals(contents)) {
								r.setMessage("不是有效的手机号");
							} else if ("-2".equals(contents)) {
								r.setMessage("校验码发送失败,请重新发送");
							} else if ("-3".equals(contents)) {
								r.setMessage("校验码发送失败,请重新发送");
							} else if ("-4".equals(contents)) {
								r.setMessage("不是有效的手机号码");
							} else if ("-5".equals(contents)) {
								r.setMessage("该手机号今天发送验证码已超过3次,不能再发送");
							} else if ("-6".equals(contents)) {
								r.setMessage("手机号不能为空");
							} else if ("-7".equals(contents)) {
								r.setMessage("不是有效的手机号码");
							} else if ("-8".equals(contents)) {
								r.setMessage("手机号不允许注册");
							} else if ("-9".equals(contents)) {
								r.setMessage("手机号已注册");
							} else if ("-10".equals(contents)) {
								r.setMessage("校验码发送失败,请重新发送");
							} else {
								r.setMessage("未知异常");
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
						r.fail();
					}
				}
				ykRegisterCallback.doGetCodeCallback(r);
			}

		});
	}

	/**
	 * 校验手机号
	 * 
	 * @param mobile
	 *            手机号
	 * @param checkcode
	 *            校验码
	 * @return
	 */
	public HttpTask requestVerifyPhone(String mobile, String checkcode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both the number and the code are encrypted when non-empty.
		mobile = TextUtils.isEmpty(mobile) ? mobile : ThreeDesUtil.encodeCBCToString(mobile);
		checkcode = TextUtils.isEmpty(checkcode)?checkcode:ThreeDesUtil.encodeCBCToString(checkcode);

		params.put("mobile", mobile);
		params.put("checkcode", checkcode);

		return super.doPost("181", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject result, YKResult r) {
				try {
					// Any Contents other than "1" is reported as a wrong code, and this check runs
					// whatever state r arrived in.
					if (!"1".equals(result.getString("Contents"))) {
						r.fail();
						r.setMessage("验证码错误");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					r.fail();
				}

				ykRegisterCallback.doVerifyPhoneCallback(r);
			}

		});
	}

}
