/*
 * Fetches community post lists, posts by fid, the user's own posts and focus images through
 * doPost, and converts each "Contents" reply into models for one YKBBSArticleCallback. Paging is
 * held in pageIndex, which callers move with resetPageIndex and addPageIndex. Here the first page
 * means pageIndex is at most 1, unlike the previd check in YKArticleManager. Successful first-page
 * list replies and focus replies are cached in SharedPreferences under a prefix plus locCate.
 * Every handler calls the callback unconditionally, so it must be set first.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.data.YKBBSArticle;
import com.calnelor.android.portal.model.data.YKMyPublishBBS;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: YKBBSArticleManager
 * @Description: 文章管理类
 */

public class YKBBSArticleManager extends YKManager {

    /**
     * Page number sent as "page" by the tag and my-publish requests; it starts at 1.
     */
    private int pageIndex = 1;

    /**
     * Single receiver for all replies from this manager; set through setYKBBSArticleCallback.
     */
    private YKBBSArticleCallback ykArticleCallback;
    private String previd = "0";

    public YKBBSArticleManager(Context context) {
        super(context);
    }

    public void setPrevid(String previd) {
        this.previd = previd;
    }

    public void setYKBBSArticleCallback(YKBBSArticleCallback cb) {
        this.ykArticleCallback = cb;
    }

    /**
     * True for 1 and also for 0 or negative values. For example, after resetPageIndex it is 1, so
     * true; after one addPageIndex it is 2, so false.
     */
    public boolean isFirstPage() {
        return pageIndex <= 1;
    }

    /**
     * @Title: requestArticleList
     * @Description: 请求生活圈社区 文章列表数据
     */
    public HttpTask requestArticleList(final int locCate) {

        // The request map stays empty; locCate is used only in the cache key, so locCate 3 gives
        // "bbs_article_cache3".
        Map<String, Object> map = new HashMap<String, Object>();
        HttpTask httpTask = super.doPost("236", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                ArrayList<YKBBSArticle> list = new ArrayList<YKBBSArticle>();
                if (controlResult.isSucceeded()) {
                    try {
                        // "Contents" is read directly as an array of posts, not as an object
                        // wrapping "Data" as in YKArticleManager.
                        JSONArray arrayResult = dataObject.getJSONArray("Contents");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            JSONObject object = arrayResult.getJSONObject(i);
                            YKBBSArticle item = new YKBBSArticle();
                            item = JSON.parseObject(object.toString(), YKBBSArticle.class);
                            list.add(item);
                        }
                        // 是否添加到缓存
                        if (isFirstPage()) {
                            SharedPreferencesUtils.getInstance(getContext()).putKVP("bbs_article_cache" + locCate, arrayResult.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleCallback.doArticleListCallback(list, controlResult);
            }
        });

        return httpTask;
    }

    public HttpTask requestArticleListByTag(int fid) {
        Map<String, Object> map = new HashMap<String, Object>();
        // type is always 0, while fid and the current pageIndex are sent as given; these replies
        // are never cached.
        map.put("type", 0);
        map.put("fid", fid);
        map.put("page", pageIndex);
        HttpTask httpTask = super.doPost("237", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                ArrayList<YKBBSArticle> list = new ArrayList<YKBBSArticle>();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONArray arrayResult = dataObject.getJSONArray("Contents");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            JSONObject object = arrayResult.getJSONObject(i);
                            YKBBSArticle item = new YKBBSArticle();
                            item = JSON.parseObject(object.toString(), YKBBSArticle.class);
                            list.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleCallback.doArticleListCallback(list, controlResult);
            }
        });

        return httpTask;
    }

    /**
     * @Title: requestMyPublishList
     * @Description: 请求我发表的帖子列表
     */
    public HttpTask requestMyPublishList(String uid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("page", pageIndex);
        // Logs uid and the page under the tag YKBBSArticleManager for every request.
        Log.d("YKBBSArticleManager", "requestMyPublishList, uid = " + uid + ", index = " + pageIndex);

        HttpTask httpTask = super.doPost("252", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                // dataObject.toString() runs before the success check, so this handler needs a
                // non-null dataObject even for a failed reply.
                Log.d("YKBBSArticleManager", "requestMyPublishList, result = " + dataObject.toString());

                ArrayList<YKMyPublishBBS> list = new ArrayList<YKMyPublishBBS>();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONArray arrayResult = dataObject.getJSONArray("Contents");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            JSONObject object = arrayResult.getJSONObject(i);
                            YKMyPublishBBS item = new YKMyPublishBBS();
                            // Each element becomes a YKMyPublishBBS; a parse error keeps the items
                            // already added and marks the result failed.
                            item = JSON.parseObject(object.toString(), YKMyPublishBBS.class);
                            list.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleCallback.doMyPublishCallback(list, controlResult);
            }
        });

        return httpTask;
    }

    /**
     * @Title: requestArticleFocus
     * @Description: 请求焦点图
     */
    public HttpTask requestArticleFocus(final int locCate) {
        Map<String, Object> map = new HashMap<String, Object>();
        // locCate is sent as an int cateid and also forms the key "focus_cache" plus locCate. That
        // is the same prefix YKArticleManager uses with its channel string, so locCate 5 and
        // channel "5" both map to "focus_cache5".
        map.put("cateid", locCate);
        HttpTask httpTask = super.doPost("249", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                YKArticleFocus object = new YKArticleFocus();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONObject replyObject = dataObject.getJSONObject("Contents");
                        object.parseJson(replyObject.toString());
                        SharedPreferencesUtils.getInstance(getContext()).putKVP("focus_cache" + locCate, replyObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleCallback.doArticleFocusCallback(object, controlResult);
            }
        });

        return httpTask;
    }

    /**
     * Setting pageIndex back to 1 makes isFirstPage true again, so the next list reply is cached.
     */
    public void resetPageIndex() {
        pageIndex = 1;
    }

    public void addPageIndex() {
        pageIndex++;
    }
}
