/*
 * Groups the callbacks for an article column, a focus item, article and active lists, and article
 * ad lists, each paired with the request's YKResult.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKArticleAD;
import com.calnelor.android.portal.model.data.YKArticleColumn;
import com.calnelor.android.portal.model.data.YKArticleFocus;

import java.util.ArrayList;

public interface YKArticleCallback {
	
	void doArticleColumnCallback(YKArticleColumn ykArticleColumn,YKResult result);
	
	void doArticleFocusCallback(YKArticleFocus ykArticleFocus,YKResult result);
	
	void doArticleListCallback(ArrayList<YKArticle> ykArticlelist,YKResult result);

	/**
	 * Takes the same list type as doArticleListCallback; only the method tells the two lists
	 * apart.
	 */
	void doActiveListCallback(ArrayList<YKArticle> ykArticlelist,YKResult result);
	
	void doArticleADCallback(ArrayList<YKArticleAD> ykArticleADlist,YKResult result);
	
}
