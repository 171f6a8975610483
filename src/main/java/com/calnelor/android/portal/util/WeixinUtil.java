/*
 * Builds share parameters from an article's Data and hands them to ThirdPartyUtil's WeChat share
 * calls.
 */
package com.calnelor.android.portal.util;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.android.portal.bean.Data;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.utils.ThirdPartyUtil;

/**
 * 分享文章到微信：scene 0 为朋友圈，1 为微信好友
 */
public class WeixinUtil {

	public static void sendToWeiXin(Context context, String localImgUrl, Data data, boolean isImage, int scene) {
		YKShareParameter parameter = getShareParameter(data, localImgUrl, isImage);
		// scene 0 goes to share2WXFriends; any other value goes to share2WX.
		if (scene == 0) {
			ThirdPartyUtil.getInstance(context).share2WXFriends(parameter);
		} else {
			ThirdPartyUtil.getInstance(context).share2WX(parameter);
		}
	}

	/**
	 * 文章的分享参数；没有给出图片时用文章的分享图
	 */
	public static YKShareParameter getShareParameter(Data data, String imgUrl, boolean isImage) {
		YKShareParameter parameter = new YKShareParameter();
		// The id is turned into a string by concatenation.
		parameter.setAid(data.getId() + "");
		parameter.setTitle(data.getTitle());
		// The summary is the title, because Data supplies no separate summary here.
		parameter.setSummary(data.getTitle());
		parameter.setTargetUrl(data.getUrl());
		// A null or empty imgUrl falls back to the article's share image from Data.
		parameter.setImgUrl(TextUtils.isEmpty(imgUrl) ? data.getImage() : imgUrl);
		parameter.setImage(isImage);
		return parameter;
	}
}
