/*
 * Builds request maps for article lists, focus images, ads and topic entries, posts them through
 * the inherited doPost, and turns the "Contents" part of each JSON reply into model objects for
 * one YKArticleCallback. Paging state (previd, pageIndex) is kept on the instance and sent with
 * the list requests, so callers set it with setPrevid, resetPageIndex and addPageIndex before each
 * request. Successful replies are also written to SharedPreferences under a key made of a prefix
 * plus the channel. Each response handler calls the callback without a null check, so it must be
 * set before any reply arrives.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKArticleAD;
import com.calnelor.android.portal.model.data.YKArticleColumn;
import com.calnelor.android.portal.model.data.YKArticleFocus;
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
 * @ClassName: YKArticleManager
 * @Description: 文章管理类
 */

public class YKArticleManager extends YKManager {
    /**
     * Position in jsonArray_topic of the topic entry that requestArticleColumn last delivered;
     * each cached call advances it, and it wraps to 0 at the end of the array.
     */
    private int index = 0;
    /**
     * True until the first requestArticleList call on this instance, which sends random 0; every
     * later call sends random 1.
     */
    private boolean mIsFirstRequest = true;

    /**
     * Page number sent as pageindex; it starts at 1 and changes only through resetPageIndex and
     * addPageIndex.
     */
    private int pageIndex = 1;

    /**
     * Receiver of every parsed reply from this manager, including the rotated topic entries
     * delivered without a request.
     */
    private YKArticleCallback ykArticleCallback;
    /**
     * Topic array from the last successful requestArticleColumn reply; once it is non-null, later
     * calls rotate through it instead of posting again.
     */
    private JSONArray jsonArray_topic = null;
    /**
     * Sent as previd by all three list requests; the value "0" is what isFirstPage treats as the
     * first page.
     */
    private String previd = "0";
    /**
     * count and order are fixed and are sent only by requestArticleList.
     */
    private String count = "20";
    private String order = "asc";

    public YKArticleManager(Context context) {
        super(context);
    }

    public void setPrevid(String previd) {
        this.previd = previd;
    }

    public YKArticleCallback getYkArticleCallback() {
        return ykArticleCallback;
    }

    public void setYkArticleCallback(YKArticleCallback ykArticleCallback) {
        this.ykArticleCallback = ykArticleCallback;
    }

    /**
     * Calls equals on the literal "0", so a null previd yields false instead of throwing.
     */
    public boolean isFirstPage() {
        return "0".equals(previd);
    }

    /**
     * @Title: requestArticleListByTag
     * @Description: 根据Tag获取文章列表
     */
    public HttpTask requestArticleListByTag(String label) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("previd", previd);
        map.put("label", label);
        map.put("pageindex", pageIndex);
        // Unlike requestArticleList, this handler reads no "State" message and writes no cache. If
        // parsing throws partway, the items already added stay in the list and the result is
        // marked failed, so the callback can receive a partial list together with a failed result.
        HttpTask httpTask = super.doPost("230", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                ArrayList<YKArticle> list = new ArrayList<YKArticle>();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONObject replyObject = dataObject.getJSONObject("Contents");
                        JSONArray arrayResult = replyObject.getJSONArray("Data");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            JSONObject object = arrayResult.getJSONObject(i);
                            YKArticle item = new YKArticle();
                            // fastjson maps the element's JSON text onto YKArticle properties by
                            // name.
                            item = JSON.parseObject(object.toString(), YKArticle.class);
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
     * @Title: requestArticleList
     * @Description: 请求文章列表数据
     */
    public HttpTask requestArticleList(final String channel) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("previd", previd);
        map.put("cateid", channel);
        map.put("count", count);
        map.put("order", order);
        map.put("pageindex", pageIndex);
        // The flag flips on the first call whether or not that request succeeds, so a retry after
        // a failed first request already sends random 1.
        if (mIsFirstRequest) {
            map.put("random", 0);
            mIsFirstRequest = false;
        } else {
            map.put("random", 1);
        }

        HttpTask httpTask = super.doPost("243", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                ArrayList<YKArticle> list = new ArrayList<YKArticle>();
                if (controlResult.isSucceeded()) {
                    try {
                        // "State.Msg" is copied into the result before the list is parsed, so a
                        // reply without a "State" object fails as a whole even when "Contents" is
                        // present.
                        JSONObject jb = dataObject.getJSONObject("State");
                        controlResult.setMessage(jb.getString("Msg"));
                        JSONObject replyObject = dataObject.getJSONObject("Contents");
                        JSONArray arrayResult = replyObject.getJSONArray("Data");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            JSONObject object = arrayResult.getJSONObject(i);
                            YKArticle item = new YKArticle();
                            item = JSON.parseObject(object.toString(), YKArticle.class);
                            list.add(item);
                        }
                        // 是否添加到缓存
                        if (isFirstPage()) {
                            SharedPreferencesUtils.getInstance(getContext()).putKVP("article_cache" + channel, arrayResult.toString());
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
     * @Title: requestActiveList
     * @Description: 请求众人说列表数据
     */
    public HttpTask requestActiveList(String userid) {
        // Sends previd, userid and pageIndex; the reply is parsed the same way as the tag list,
        // logged under the tag "list", and delivered to doActiveListCallback.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("previd", previd);
        map.put("userid", userid);
        map.put("pageindex", pageIndex);
        HttpTask httpTask = super.doPost("228", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                ArrayList<YKArticle> list = new ArrayList<YKArticle>();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONObject object = dataObject.getJSONObject("Contents");
                        JSONArray arrayResult = object.getJSONArray("Data");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            JSONObject object1 = arrayResult.getJSONObject(i);
                            YKArticle item = new YKArticle();
                            item = JSON.parseObject(object1.toString(), YKArticle.class);
                            list.add(item);
                        }
                        Log.d("list", list.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleCallback.doActiveListCallback(list, controlResult);
            }
        });

        return httpTask;
    }

    /**
     * @Title: requestArticleFocus
     * @Description: 请求焦点图
     */
    public HttpTask requestArticleFocus(final String channel) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cateid", channel);
        // The focus reply's "Contents" is one object, parsed whole into YKArticleFocus and cached
        // as raw JSON under "focus_cache" plus the channel. On failure the callback still gets an
        // empty YKArticleFocus.
        HttpTask httpTask = super.doPost("249", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                YKArticleFocus object = new YKArticleFocus();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONObject replyObject = dataObject.getJSONObject("Contents");
                        object.parseJson(replyObject.toString());
                        SharedPreferencesUtils.getInstance(getContext()).putKVP("focus_cache" + channel, replyObject.toString());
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
     * @Title: requestArticleAD
     * @Description: 首页广告位接口
     */
    public HttpTask requestArticleAD(final String channel) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cateid", channel);
        HttpTask httpTask = super.doPost("205", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                ArrayList<YKArticleAD> list = new ArrayList<YKArticleAD>();
                if (controlResult.isSucceeded()) {
                    try {
                        // Here "Contents" is itself an array. Each element goes through
                        // YKArticleAD.parseJson, and the whole array is cached under "ad_cache"
                        // plus the channel only after every element has parsed.
                        JSONArray arrayResult = dataObject.getJSONArray("Contents");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            JSONObject object = arrayResult.getJSONObject(i);
                            YKArticleAD item = new YKArticleAD();
                            item.parseJson(object.toString());
                            list.add(item);
                        }
                        SharedPreferencesUtils.getInstance(getContext()).putKVP("ad_cache" + channel, arrayResult.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleCallback.doArticleADCallback(list, controlResult);
            }
        });

        return httpTask;
    }

    /**
     * @param channel
     * @Title: requestArticleColumn
     * @Description: 请求专题列表
     */
    public HttpTask requestArticleColumn(final String channel) {
        // 已有专题数据时轮换到下一项，不再请求网络
        if (jsonArray_topic != null) {
            // Rotation trace: with 3 cached topics and index 2, index becomes 3, wraps to 0, and
            // entry 0 is delivered. With an empty array, index is set to 0 and getJSONObject
            // throws, so control falls through to a fresh network request.
            index++;
            if (index >= jsonArray_topic.length()) {
                index = 0;
            }
            try {
                YKArticleColumn bm = new YKArticleColumn();
                YKResult result = new YKResult();
                bm.parseJson(jsonArray_topic.getJSONObject(index).toString());// 对JSONObject数据处理.
                // The callback runs synchronously, inside this method, with a new YKResult rather
                // than one produced by a reply.
                ykArticleCallback.doArticleColumnCallback(bm, result);
                // A locally built task is returned so that the caller still gets an HttpTask
                // although nothing is posted.
                return new HttpTask("", "cache", null);
            } catch (JSONException e) {
                // If the cached entry fails to parse, execution continues into the network request
                // below.
                e.printStackTrace();
            }
        }


        Map<String, Object> map = new HashMap<String, Object>();
        // cateid is left out entirely when channel is null or empty.
        if (!TextUtils.isEmpty(channel)) {
            map.put("cateid", channel);
        }

        HttpTask httpTask = super.doPost("207", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                YKArticleColumn object = new YKArticleColumn();
                if (controlResult.isSucceeded()) {
                    try {
                        // Storing the array here turns on rotation for the next call. The entry
                        // delivered now is the one at the current index, which is 0 on the first
                        // fetch.
                        jsonArray_topic = dataObject.getJSONArray("Contents");
                        object.parseJson(jsonArray_topic.getJSONObject(index).toString());
                        // The cache key follows string concatenation: an empty channel gives
                        // "topic_cache", and a null one gives "topic_cachenull".
                        SharedPreferencesUtils.getInstance(getContext()).putKVP("topic_cache" + channel, jsonArray_topic.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleCallback.doArticleColumnCallback(object, controlResult);
            }
        });

        return httpTask;
    }

    /**
     * Requests read pageIndex when they build their map, so this affects only requests made
     * afterwards.
     */
    public void resetPageIndex() {
        pageIndex = 1;
    }

    public void addPageIndex() {
        pageIndex++;
    }
}
