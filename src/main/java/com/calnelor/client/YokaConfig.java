package com.calnelor.client;

/**
 * 客户端配置
 */
public class YokaConfig {

	/** 页面配色：true 为夜间模式 */
	public static boolean pageColorState = false;
}
