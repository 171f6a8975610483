/*
 * Uploads images, publishes a post to a board and joins an activity, each passing the raw reply
 * JSON as a string to a YKPublishCallBack given with the call. None of the replies is interpreted
 * here: the YKResult is ignored and callers parse the response text themselves. A null callback
 * simply drops the reply.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布流程
 * 
 */
public class YKPublishManager extends YKManager {
	public YKPublishManager(Context context) {
		super(context);
	}

	/**
	 * 上传图片
	 * 
	 * @param type
	 *            上传类型，1或2
	 * @param userid
	 * @param timestring
	 * @param imgname
	 * @param file
	 * @return
	 */
	public HttpTask requestUploadImage(final int type, String userid, String timestring, String imgname, File file,
			final YKPublishCallBack callback) {
		// The upload type picks the request code: type 1 sends "245", type 2 sends "235", and any
		// other type keeps the initial value.
		String urlCode = "";
		switch (type) {
		case 1:
			urlCode = "245";
			break;
		case 2:
			urlCode = "235";
			break;
		default:
			break;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imgname", imgname);
		params.put("userid", userid);
		params.put("timestring", timestring);
		// The image file itself travels under the key attach[] alongside the text fields.
		params.put("attach[]", file);

		return super.doPost(urlCode, params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				if (callback != null) {
					// result.toString() serializes the whole reply, not just its Contents.
					callback.publishCallBack(result.toString());
				}

			}
		});
	}

	/**
	 * 发布接口
	 * 
	 * @param fid
	 *            板块id
	 * @param uid
	 * @param userName
	 * @param subject
	 * @param message
	 * @param image
	 * @return
	 */
	public HttpTask requestPublish(int fid, String uid, String userName, String subject, String message, String image,
			final YKPublishCallBack callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		// fid is boxed as an Integer, unlike the string parameters elsewhere.
		params.put("fid", fid);
		params.put("username", userName);
		params.put("uid", uid);
		params.put("subject", subject);
		params.put("message", message);
		params.put("image", image);

		return super.doPost("238", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject result, YKResult r) {
				if (callback != null) {
					callback.publishCallBack(result.toString());
				}
			}
		});
	}

	/**
	 * 参与活动
	 * 
	 * @param activeId
	 *            活动id
	 * @param userId
	 *            用户id
	 * @param content
	 *            活动内容
	 * @param imgs
	 *            图片
	 * @return
	 */
	public HttpTask requestJoinActive(String activeId, String userId, String content, String imgs,
			final YKPublishCallBack callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		// This request uses the camel-case keys activeId and userId, unlike the lower-case keys of
		// the other two requests.
		params.put("activeId", activeId);
		params.put("userId", userId);
		params.put("content", content);
		params.put("imgs", imgs);

		return super.doPost("247", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject result, YKResult r) {
				if (callback != null) {
					callback.publishCallBack(result.toString());
				}
			}
		});
	}

	/**
	 * 发布回调
	 * 
	 */
	public interface YKPublishCallBack {
		public void publishCallBack(String response);
	}
}
