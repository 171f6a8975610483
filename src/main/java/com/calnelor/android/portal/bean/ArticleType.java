/*
 * Lists article kinds, each carrying its int code in value.
 */
package com.calnelor.android.portal.bean;

/**
 * 文章类型
 */
public enum ArticleType {
	/** 资讯 */
	ZIXUN(0);

	public final int value;

	ArticleType(int value) {
		this.value = value;
	}
}
