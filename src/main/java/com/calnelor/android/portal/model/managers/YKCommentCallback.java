/*
 * Declares result hooks for comment reporting, listing, publishing and counting; the list and
 * count hooks also receive a totalPages value alongside the YKResult.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKComment;

import java.util.ArrayList;

/**
 *
 * @ClassName: YKCommentCallback
 * @Description: 评论回调接口类
 */
public interface YKCommentCallback {

    void doReportCallback(YKResult controlResult);

    void doCommentListCallback(ArrayList<YKComment> list, int totalPages, YKResult controlResult);

    void doPublishCommentCallback(YKResult controlResult);

    void doCommentCountCallback(int totalPages, YKResult controlResult);

}
