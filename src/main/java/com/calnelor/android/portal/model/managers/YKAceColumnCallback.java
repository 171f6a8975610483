/*
 * Receives a list of YKTopic items together with the YKResult of the request that produced them.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKTopic;

import java.util.List;

public interface YKAceColumnCallback {
	
	void doAceColumnCallback(List<YKTopic> ykChooseTopicList,YKResult result);

}
