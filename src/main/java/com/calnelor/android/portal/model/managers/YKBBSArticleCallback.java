/*
 * Callback contract used by YKBBSArticleManager: each method receives a parsed list or focus
 * object together with the YKResult, and it is called even when parsing failed.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.data.YKBBSArticle;
import com.calnelor.android.portal.model.data.YKMyPublishBBS;

import java.util.ArrayList;

/**
 * @ClassName: YKBBSArticleCallback
 * @Description: 文章回调接口类
 */
public interface YKBBSArticleCallback {
    void doArticleListCallback(ArrayList<YKBBSArticle> list, YKResult result);

    void doArticleFocusCallback(YKArticleFocus item, YKResult controlResult);

    void doMyPublishCallback(ArrayList<YKMyPublishBBS> list, YKResult controlResult);
}
