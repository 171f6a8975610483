/*
 * Shared helpers for channel screens: a short toast when data fails to load, and an article-detail
 * exposure record queued with TrackManager, whose tracking URL carries the article's id.
 */
package com.calnelor.android.portal;

import android.content.Context;
import android.widget.Toast;

import com.calnelor.android.portal.bean.Data;
import com.calnelor.android.portal.track.manager.TrackManager;

/**
 * 频道页的公用提示与统计
 */
public class ChannelFragment {

	/**
	 * 数据加载失败的提示
	 */
	public static void showDataFailPrompty(Context context) {
		Toast.makeText(context, R.string.data_load_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 文章详情的曝光统计
	 */
	public static void articleDetailexposureStatistics(Context context, Data data) {
		TrackManager.getInstance().addTrack("http://track.example/article_detail_show?article_id=" + data.getId());
	}
}
