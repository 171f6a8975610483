/*
 * Binds a phone number to a user and checks whether a number can be used, reporting both through
 * the YKPhoneCallback stored on the instance. That callback must be set before a reply arrives.
 * Non-empty phone numbers and user ids are encrypted with ThreeDesUtil before they are sent. Each
 * reply is parsed whatever state r arrives in.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机，手机验证
 * 
 */
public class YKPhoneManager extends YKManager {
	public YKPhoneManager(Context context) {
		super(context);
	}

    private YKPhoneCallback ykPhoneCallback;

	public YKPhoneCallback getYkPhoneCallback() {
		return ykPhoneCallback;
	}

	public void setYkPhoneCallback(YKPhoneCallback ykPhoneCallback) {
		this.ykPhoneCallback = ykPhoneCallback;
	}

	/**
	 * 
	 * @param mobile
	 *            手机号
	 * @param userId
	 *            uid
	 * @return
	 */
	public HttpTask requestBindPhone(String mobile,String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// TextUtils.isEmpty is true for null and "", so such values are sent unchanged, while
		// anything else is replaced by its encrypted string.
		mobile = TextUtils.isEmpty(mobile) ? mobile : ThreeDesUtil.encodeCBCToString(mobile);
		userId = TextUtils.isEmpty(userId)?userId:ThreeDesUtil.encodeCBCToString(userId);

		params.put("mobile", mobile);
		params.put("userid", userId);

		return super.doPost("254", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject result, YKResult r) {
				try {
                    // Contents holds JSON as text, so it is parsed again, and the nested content
                    // object supplies the result message and a numeric code.
                    String response = result.getString("Contents");
                    JSONObject object = new JSONObject(response);
                    object = object.getJSONObject("content");

                    String message = object.getString("result");
                    int code = object.getInt("code");

                    // The message is stored before the code check, so the callback gets it on
                    // success and on failure alike.
                    r.setResult(message);

					// Any code other than 0 marks the bind as failed.
					if(0!=code) {
						r.fail();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					r.fail();
				}

				ykPhoneCallback.doBindPhoneCallback(r);
			}

		});
	}

    /**
     *
     * @param mobile
     *            手机号
     * @return
     */
    public HttpTask requestCheckPhone(String mobile) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        mobile = TextUtils.isEmpty(mobile) ? mobile : ThreeDesUtil.encodeCBCToString(mobile);

        params.put("mobile", mobile);

        return super.doPost("255", params, new YKCallback() {

            @Override
            public void doCallback(JSONObject result, YKResult r) {
                try {
                    String contents = result.getString("Contents");
                    // Only the string "1" means the number is usable. Every other value fails and
                    // is mapped to a message, with -6 and -9 both reported as already registered
                    // and unlisted values as an unknown error.
                    if(!"1".equals(contents)) {
                        r.fail();

                        if ("-1".equals(contents)) {
                            r.setMessage("内部错误");
                        } else if ("-4".equals(contents)) {
                            r.setMessage("手机格式有误");
                        } else if ("-6".equals(contents)) {
                            r.setMessage("该手机已经被注册");
                        } else if ("-9".equals(contents)) {
                            r.setMessage("该手机已经被注册");
                        } else {
                            r.setMessage("未知异常");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    r.fail();
                }

                ykPhoneCallback.doCheckPhoneCallback(r);
            }

        });
    }

    /**
     * 手机验证回调
     * 
     */
    public interface YKPhoneCallback {
        public void doBindPhoneCallback(YKResult r);

        public void doCheckPhoneCallback(YKResult r);
    }

}
