/*
 * Listener for the article manager's two requests: one method receives the parsed article list for
 * a page, the other the focus data, each paired with the request's result.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.data.YKWeMdeiaArticle;

import java.util.ArrayList;

public interface YKWeMediaArticleCallback {
	public void doArticleListCallback(ArrayList<YKWeMdeiaArticle> ykWeMdeiaArticles, YKResult result);
	public void doArticleFocusCallback(YKArticleFocus	ykArticleFocus, YKResult result);
}
