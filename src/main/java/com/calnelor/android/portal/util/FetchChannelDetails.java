/*
 * Fetches an article's details through YKArticleInfoManager and converts the reply into a Data
 * with one Page per returned item. On success it writes that Data to the file cache and then calls
 * the listener. An empty or failed reply goes to onFetchArticleDataFail instead.
 * setOnFetchArticleDataListener must be called before execute, because both callbacks call the
 * listener without a null check.
 */
package com.calnelor.android.portal.util;

import android.content.Context;

import com.calnelor.android.portal.bean.ArticleRequestParams;
import com.calnelor.android.portal.bean.Data;
import com.calnelor.android.portal.bean.Page;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleInfo;
import com.calnelor.android.portal.model.data.YKRecomment;
import com.calnelor.android.portal.model.managers.YKArticleInfoCallback;
import com.calnelor.android.portal.model.managers.YKArticleInfoManager;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 从服务器拉取文章（图集）详情（接口 152），转成 Data：每张图一页，内容即接口的 Content（[img]地址[/img]文字）；结果存入本地缓存
 */
public class FetchChannelDetails {

	public interface OnFetchArticleDataListener {
		void onFetchArticleDataFail();

		/**
		 * arp is the request-parameter object that execute built from the same aid, passed back so
		 * the caller can tell which request completed.
		 */
		void onFetchArticleDataComplete(Data result, ArticleRequestParams arp);
	}

	private Context context;
	private OnFetchArticleDataListener listener;

	public FetchChannelDetails(Context context) {
		this.context = context;
	}

	public void setOnFetchArticleDataListener(OnFetchArticleDataListener listener) {
		this.listener = listener;
	}

	public void execute(final String aid) {
		final ArticleRequestParams arp = new ArticleRequestParams(aid);
		YKArticleInfoManager manager = new YKArticleInfoManager(context);
		manager.setYkArticleInfoCallback(new YKArticleInfoCallback() {
			@Override
			public void doArticleInfoCallback(YKArticleInfo info, YKResult result) {
				// A successful reply that carries no data items counts as a failure, so callers
				// never get a Data with zero pages.
				if (!result.isSucceeded() || info.getDatas().isEmpty()) {
					listener.onFetchArticleDataFail();
					return;
				}
				Data data = toData(info);
				// The cache key is the aid followed by a fixed suffix, so "123" is stored as
				// "123channelDetails_152_1_". The save happens before the listener runs, so the
				// file already exists when the listener reads it.
				new LocalCachDataManagerByFile(context).saveChannelDetailsData(aid + "channelDetails_152_1_", data);
				listener.onFetchArticleDataComplete(data, arp);
			}

			@Override
			public void doRecommentCallback(YKRecomment ykRecomment, YKResult result) {
			}
		});
		// A user who is not logged in is sent an empty uid rather than no value.
		String uid = YKUserInfoUtil.isLogin(context) ? YKUserInfoUtil.getUserInfo(context).getUid() + "" : "";
		manager.requestArticleInfo(aid, uid);
	}

	private static Data toData(YKArticleInfo info) {
		Data data = new Data();
		data.setId(info.getID());
		data.setTitle(info.getTitle());
		data.setUrl(info.getShareUrl());
		data.setImage(info.getShareImgUrl());
		data.articleTime = info.getArticleTime();
		// Each item's Content string becomes one Page in reply order, so three items give three
		// pages.
		ArrayList<Page> pages = new ArrayList<Page>();
		for (YKArticleInfo.Data d : info.getDatas()) {
			pages.add(new Page(d.getContent()));
		}
		data.setPages(pages);
		String[] imgs = info.getArticleInfo().getImgCollections();
		// imgCollections stays unset when the reply has no image collection.
		if (imgs != null) {
			data.imgCollections = new ArrayList<String>(Arrays.asList(imgs));
		}
		// 收藏库里存一份不带分页的
		Data collect = new Data();
		collect.setId(data.getId());
		collect.setTitle(data.getTitle());
		collect.setUrl(data.getUrl());
		collect.setImage(data.getImage());
		collect.articleTime = data.articleTime;
		// The like count is stored as text, for example 42 becomes "42".
		collect.setCollectLoveCount(info.getLikerCount() + "");
		data.collectdata = collect;
		return data;
	}
}
