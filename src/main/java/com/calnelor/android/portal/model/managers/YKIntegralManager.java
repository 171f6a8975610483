/*
 * Reports a point-earning user action to the server, with the action named by one of the string
 * constants below. The response goes to a callback given with that call as raw JSON, without the
 * YKResult, so the caller must judge success from the JSON itself.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户积分相关<br/>
 * 
 */
public class YKIntegralManager extends YKManager {

    // 启动客户端
    public static final String ACTION_START_CLIENT = "StartClient";
    //登录客户端
    public static final String ACTION_LOGIN_CLIENT = "LoginClient";
    // 浏览文章
    public static final String ACTION_BROWSE_ARTICLE = "BrowseArticle";
    // 下载杂志
    public static final String ACTION_DOWNLOAD_MAGAZINE = "DownloadMagazine";
    // 评论文章
    public static final String ACTION_COMMENT_ARTICLE = "CommentArticle";
    // 分享内容
    public static final String ACTION_SHARE_ARTICLE = "ShareArticle";
    // 收藏文章
    public static final String ACTION_COLLECT_ARTICLE = "CollectArticle";
    // 享受广告服务
    public static final String ACTION_ENJOY_AD = "EnjoyAd";
    // 赞
    public static final String ACTION_PRAISE = "Praise";
    // 推荐给朋友
    public static final String ACTION_RECOMMEND_TO_FRIEND = "RecommendToFriend";

    public YKIntegralManager(Context context) {
        super(context);
    }

    /**
     * aActionType is expected to be one of the ACTION_ constants. All four values are sent as
     * given, under camel-case keys.
     */
    public HttpTask requestAddIntegral(String aUserId, String aUserName, String aTimeString, String aActionType, final YKIntegralCallback callback) {
        Map<String, Object> lParams = new HashMap<String, Object>();
        lParams.put("userId", aUserId);
        lParams.put("actionType", aActionType);
        lParams.put("timeString", aTimeString);
        lParams.put("userName", aUserName);
        return super.doPost("209", lParams, new YKCallback() {
            @Override
            public void doCallback(JSONObject jsonObject, YKResult result) {
                if (callback != null) {
                    // Only the JSON object is forwarded, so a failed request cannot be told apart
                    // here except by what that object contains.
                    callback.doIntegralCallback(jsonObject);
                }
            }
        });
    }

    /**
     * Implement this to read the server's reply to an action report; a null callback means the
     * reply is ignored.
     */
    public static interface YKIntegralCallback {
        public void doIntegralCallback(JSONObject aJsonObject);
    }

}
