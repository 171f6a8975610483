/*
 * Serializable model of one article or picture set. It keeps id, title, image, url and like count
 * behind getters and setters. Public fields hold the publish time, the copy stored for favourites
 * and all image addresses, and clear() empties the page list.
 */
package com.calnelor.android.portal.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一篇文章（图集）：分页内容、发布时间、分享链接，以及存入收藏库的那一份（collectdata，按 id 查找）
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String image;
	private String url;
	private String collectLoveCount;
	private ArrayList<Page> pages;

	/** 发布时间 */
	public String articleTime;
	/** 收藏时存入收藏库的数据 */
	public Data collectdata;
	/** 图集的全部图片地址 */
	public ArrayList<String> imgCollections;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCollectLoveCount() {
		return collectLoveCount;
	}

	public void setCollectLoveCount(String collectLoveCount) {
		this.collectLoveCount = collectLoveCount;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}

	public void setPages(ArrayList<Page> pages) {
		this.pages = pages;
	}

	/**
	 * 释放分页内容
	 */
	public void clear() {
		// Pages may never have been set, hence the null check. The list is emptied in place, so
		// getPages then returns an empty list rather than null, and any holder of the same list
		// sees it emptied.
		if (pages != null) {
			pages.clear();
		}
	}
}
