/*
 * Holds the extra fields of a related-article entry; articleType defaults to the ZIXUN value.
 */
package com.calnelor.android.portal.bean;

/**
 * 相关文章bean
 */
public class ArticleRelativeNews extends BaseArticleRelative
{
	public String summary;
	public String love_count;
	public String aticletime;
	public int showType;
	public int articleType = ArticleType.ZIXUN.value;
	public int transferType;
	public int signType;
}
