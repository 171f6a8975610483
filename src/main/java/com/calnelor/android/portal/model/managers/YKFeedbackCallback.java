package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKFeedback;
import com.calnelor.android.portal.model.data.YKFeedbackInfo;

import java.util.ArrayList;

/**
 * 意见反馈的回调接口<br>
 * 
 */
public interface YKFeedbackCallback {

	/**
	 * 意见反馈问题分类的回调接口<br>
	 * 
	 * @param list
	 * @param result
	 */
	void doFeedbackListCallback(ArrayList<YKFeedback> list, YKResult result);

	/**
	 * 意见反馈对话列表回调接口<br>
	 * 
	 * @param list
	 * @param result
	 */
	void doFeedbackInfoCallback(ArrayList<YKFeedbackInfo> list, YKResult result);

	/**
	 * 意见反馈发送请求的回调接口<br>
	 * 
	 * @param result
	 */
	void doFeedbackPublishCallback(YKResult result);

}
