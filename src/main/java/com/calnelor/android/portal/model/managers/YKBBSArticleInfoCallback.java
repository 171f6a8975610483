/*
 * Declares result hooks for post detail, manner state, manner choice and recommendations;
 * YKBBSArticleInfoManager calls the detail and recommendation hooks, marking the YKResult failed
 * when parsing breaks.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleInfoBBS;
import com.calnelor.android.portal.model.data.YKMannerResult;
import com.calnelor.android.portal.model.data.YKRecomment;

/**
 *
 * @ClassName: YKBBSArticleInfoCallback
 * @Description:BBS文章回调接口
 */
public interface YKBBSArticleInfoCallback {

    void doArticleInfoCallback(YKArticleInfoBBS object, YKResult controlResult);

    void doMannerStateCallback(YKMannerResult object, YKResult controlResult);

    void doChooseMannerCallback(YKResult controlResult);

    void doRecommentCallback(YKRecomment object, YKResult controlResult);
}
