/*
 * Reports an article page view by handing a tracking URL built from the channel and article IDs to
 * TrackManager.
 */
package com.calnelor.android.portal.util;

import android.content.Context;

import com.calnelor.android.portal.bean.PVRequestParams;
import com.calnelor.android.portal.track.manager.TrackManager;

/**
 * 文章浏览量（PV）统计
 */
public class PVTracer {

	/**
	 * The context is not kept or used.
	 */
	public PVTracer(Context context) {
	}

	public void tracePV(PVRequestParams params) {
		TrackManager.getInstance().addTrack("http://portal.example/article_pv?channelid=" + params.channelId
				+ "&aid=" + params.articleId);
	}
}
