/*
 * Posts post-detail, submission and recommendation requests through the inherited doPost and hands
 * the parsed "Contents" objects to a YKBBSArticleInfoCallback. The detail and recommendation
 * handlers create an empty model first, fill it on success, and call the callback in every case,
 * so the callback must be set before those replies arrive. The submission request ignores its
 * reply entirely.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleInfoBBS;
import com.calnelor.android.portal.model.data.YKRecomment;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: YKBBSArticleInfoManager
 * @Description: BBS文章详情管理类
 */

public class YKBBSArticleInfoManager extends YKManager {
    /**
     * Receiver for detail and recommendation results; set through setYkArticleInfoCallback.
     */
    private YKBBSArticleInfoCallback ykArticleInfoCallback;

    public YKBBSArticleInfoManager(Context context) {
        super(context);
    }

    public YKBBSArticleInfoCallback getYkArticleInfoCallback() {
        return ykArticleInfoCallback;
    }

    public void setYkArticleInfoCallback(YKBBSArticleInfoCallback ykArticleInfoCallback) {
        this.ykArticleInfoCallback = ykArticleInfoCallback;
    }

    /**
     * @Title: requestArticleInfoBBS
     * @Description: 请求帖子详情数据
     */
    public HttpTask requestArticleInfoBBS(String tid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tid", tid);
        // On a JSONException the partly filled YKArticleInfoBBS is still delivered, with the
        // result marked failed, so callers need to check the result before reading its fields.
        HttpTask httpTask = super.doPost("246", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                YKArticleInfoBBS object = new YKArticleInfoBBS();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONObject replyObject = dataObject.getJSONObject("Contents");
                        object.parseJson(replyObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleInfoCallback.doArticleInfoCallback(object, controlResult);
            }
        });

        return httpTask;
    }

    /**
     * @param category, postId, latLng
     * @Title: requestArticleInfoSubmit
     *
     */
    public HttpTask requestArticleInfoSubmit(String category, String postId, String latLng) {
        // The three values are sent under acate, apostid and alatng exactly as given; nothing here
        // checks them for null or format.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("acate", category);
        map.put("apostid", postId);
        map.put("alatng", latLng);
        // The handler body is empty, so no callback learns whether the request succeeded or
        // failed.
        return super.doPost("17", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                // 响应结果不做处理
            }
        });
    }

    /**
     * @Title: requestArticleRecommend
     * @Description: 请求文章推荐显示接口
     */
    public HttpTask requestArticleRecommend(String articleId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("aid", articleId);
        // Follows the same flow as the detail request: the article id is sent as aid, and the
        // reply is parsed into YKRecomment.
        HttpTask httpTask = super.doPost("154", map, new YKCallback() {
            @Override
            public void doCallback(JSONObject dataObject, YKResult controlResult) {
                YKRecomment recomment = new YKRecomment();
                if (controlResult.isSucceeded()) {
                    try {
                        JSONObject replyObject = dataObject.getJSONObject("Contents");
                        recomment.parseJson(replyObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        controlResult.fail();
                    }
                }
                ykArticleInfoCallback.doRecommentCallback(recomment, controlResult);
            }
        });
        return httpTask;
    }


}
