/*
 * Holds the article id sent when fetching one article's details.
 */
package com.calnelor.android.portal.bean;

/**
 * 拉取文章详情的请求参数
 */
public class ArticleRequestParams {

	public String aid;

	public ArticleRequestParams(String aid) {
		this.aid = aid;
	}
}
