/*
 * Holds the channel id and article id for counting one article view.
 */
package com.calnelor.android.portal.bean;

/**
 * 文章浏览量（PV）统计参数：频道ID、文章ID
 */
public class PVRequestParams {

	public String channelId;
	public String articleId;

	public PVRequestParams(String channelId, String articleId) {
		this.channelId = channelId;
		this.articleId = articleId;
	}
}
