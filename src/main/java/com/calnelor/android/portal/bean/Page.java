/*
 * One page of a picture set. Its raw content is fixed at construction, while content_sub and
 * content_url are public fields that other code fills in afterwards.
 */
package com.calnelor.android.portal.bean;

import java.io.Serializable;

/**
 * 图集的一页：内容中以 [img]地址[/img] 带一张图片；content_sub 为去掉图片和换行后的文字，content_url 为图片地址
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String content_sub;
	public String content_url;

	public Page(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
