/*
 * Offers three login routes: name and password, QQ, and Weibo. Each posts to the server, saves the
 * returned profile locally through YKUserInfoUtil, and reports the user info with the result to
 * the shared YKLoginCallback. The password route stores Contents and then reads the stored profile
 * back. The two third-party routes parse Contents with fastjson first and store it afterwards.
 * When the password route gets a Contents that is not a JSON object, it turns the returned code
 * into a user-facing message.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;
import com.calnelor.android.portal.utils.MD5;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录服务<br/>
 * 
 */
public class YKLoginManager extends YKManager {
	/**
	 * Shared by all three login routes and called directly in each handler, so it must be set
	 * before a response arrives.
	 */
	private YKLoginCallback ykLoginCallback;

	public YKLoginManager(Context context) {
		super(context);

	}

	public YKLoginCallback getYkLoginCallback() {
		return ykLoginCallback;
	}

	public void setYkLoginCallback(YKLoginCallback ykLoginCallback) {
		this.ykLoginCallback = ykLoginCallback;
	}

	/**
	 * 请求登录并将用户信息保存到本地
	 * 
	 * @param loginName
	 *            用户名
	 * @param password
	 *            用户密码
	 */
	public HttpTask requestLogin(String loginName, String password) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("password", password);
		args.put("login_name", loginName);

		return super.doPost("182", args, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				Log.d("YKLoginManager", "login = " + jsonObject.toString());
				YKUserInfo userInfo = new YKUserInfo();
				if (result.isSucceeded()) {
					String mess = "";
					try {
						mess = jsonObject.getString("Contents");
						JSONObject obj = new JSONObject(mess);
						// The profile is stored first and then read back, so the callback receives
						// the profile as stored rather than a separate parse.
						YKUserInfoUtil.putUserInfo(context, obj.toString());
						userInfo = YKUserInfoUtil.getUserInfo(context);
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
						// 错误信息如下：
						if ("0".equals(mess)) {
							result.setMessage("登录失败,服务器错误");
						} else if ("1".equals(mess)) {
							result.setMessage("登录成功");
						} else if ("2".equals(mess)) {
							result.setMessage("用户名为空");
						} else if ("3".equals(mess)) {
							result.setMessage("密码为空");
						} else if ("4".equals(mess)) {
							result.setMessage("用户名或密码错误");
						} else if ("5".equals(mess)) {
							result.setMessage("邮箱未验证");
						} else if ("6".equals(mess)) {
							result.setMessage("手机未验证");
						} else if ("8".equals(mess)) {
							result.setMessage("用户名不存在");
						} else if ("9".equals(mess)) {
							result.setMessage("邮箱不存在");
						} else if ("10".equals(mess)) {
							result.setMessage("手机号码不存在");
						} else {
							result.setMessage("未知异常");
						}
					}
				}
				ykLoginCallback.doLoginCallback(userInfo, result);
			}
		});
	}

	/**
	 * 使用qq授权登录
	 * 
	 * @param qqID
	 *            qq接口取出的参数
	 * @param qqName
	 *            qq接口取出的参数
	 * @param qqGender
	 *            qq接口取出的参数
	 * @param qqImageURL
	 *            qq接口取出的参数
	 * @param qqSignature
	 *            qq接口取出的参数
	 * @param qqMoreInfo
	 *            qq接口取出的参数
	 * @return
	 */
	public HttpTask requestLoginQQ(String qqID, String qqName,
			String qqGender, String qqImageURL, String qqSignature,
			JSONObject qqMoreInfo) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("qq_id", qqID);
		args.put("qq_name", qqName);
		args.put("qq_gender", qqGender);
		args.put("qq_image_url", qqImageURL);
		// Only the signature is hashed with MD5 before sending. The other QQ fields go as given,
		// and more_info is serialized to a string.
		args.put("qq_sign", MD5.getMD5(qqSignature));
		args.put("more_info", qqMoreInfo.toString());
		return super.doPost("184", args, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				Log.d("YKLoginManager", "QQ Login result = " + jsonObject.toString());
				YKUserInfo userInfo = new YKUserInfo();
				if (result.isSucceeded()) {
					try {
						String data = jsonObject.getString("Contents");
						// Parsing comes before storing, so a parse error stores nothing. The catch
						// takes Exception so that fastjson's runtime exceptions also mark the
						// result failed.
						userInfo = JSON.parseObject(data, YKUserInfo.class);
						YKUserInfoUtil.putUserInfo(context, data);
					} catch (Exception e) {
						e.printStackTrace();
						result.fail();
					}
				}
				ykLoginCallback.doLoginCallback(userInfo, result);
			}
		});
	}

	/**
	 * 使用新浪微博授权登录
	 * 
	 * @param weiboID
	 *            微博返回的授权信息
	 * @param weiboName
	 *            微博返回的授权信息
	 * @param weiboGender
	 *            微博返回的授权信息
	 * @param weiboImageURL
	 *            微博返回的授权信息
	 * @param weiboMoreInfo
	 *            微博返回的授权信息
	 * @return
	 */
	public HttpTask requestLoginWeibo(String weiboID, String weiboName,
			String weiboGender, String weiboImageURL, String weiboMoreInfo) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("weibo_id", weiboID);
		args.put("weibo_name", weiboName);
		args.put("weibo_gender", weiboGender);
		args.put("more_info", weiboMoreInfo);
		args.put("weibo_image_url", weiboImageURL);
		// Here more_info is already a string, so it is sent without conversion.
		return super.doPost("188", args, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				Log.d("YKLoginManager", "weibo login = " + jsonObject.toString()
						+ ", code = " + result.getCode());
				YKUserInfo userInfo = new YKUserInfo();
				if (result.isSucceeded()) {
					try {
						String data = jsonObject.getString("Contents");
						// Same order as the QQ route: the profile is stored only if fastjson
						// parsed it.
						userInfo = JSON.parseObject(data, YKUserInfo.class);
						YKUserInfoUtil.putUserInfo(context, data);
					} catch (Exception e) {
						e.printStackTrace();
						result.fail();
					}
				}
				ykLoginCallback.doLoginCallback(userInfo, result);
			}
		});
	}

}
