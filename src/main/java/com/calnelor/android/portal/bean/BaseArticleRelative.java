package com.calnelor.android.portal.bean;

/**
 * 相关文章的基类
 */
public class BaseArticleRelative {
}
