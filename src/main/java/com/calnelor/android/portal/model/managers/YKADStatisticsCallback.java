/*
 * Receives the results of loading-ad and article-ad statistics requests.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;

public interface YKADStatisticsCallback {
	void doLoadingADCallback(YKResult result);
	void doArticleADCallback(YKResult result);
}
