package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKTopic;

/**
 * 专题接口回调
 * 
 * 
 */
public interface YKTopicCallback {
	// 专题接口回调
	public void doTopicsListCallback(YKTopic yKTopic, YKResult result);
}
