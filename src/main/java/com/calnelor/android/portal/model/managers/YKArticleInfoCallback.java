/*
 * Receives a parsed article detail or recommendation, each with the YKResult of its request.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleInfo;
import com.calnelor.android.portal.model.data.YKRecomment;

public interface YKArticleInfoCallback {
	
	void doArticleInfoCallback(YKArticleInfo ykArticleInfo,YKResult result);
	
	void doRecommentCallback(YKRecomment ykRecomment,YKResult result);
	

}
