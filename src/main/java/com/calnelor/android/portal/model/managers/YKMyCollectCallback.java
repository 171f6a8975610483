package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticle;

import java.util.ArrayList;

/**
 * 我的收藏回调
 * 
 * 
 */
public interface YKMyCollectCallback {

	// 我的收藏列表
	public void doMyCollectList(ArrayList<YKArticle> myCollects, YKResult result);

	// 我的收藏添加
	public void doMyCollectAdd(YKResult result);

	// 我的收藏删除
	public void doMyCollectDel(YKResult result);

	// 判断文章是否被收藏
	public void doIsMyCollect(YKResult result);
}
