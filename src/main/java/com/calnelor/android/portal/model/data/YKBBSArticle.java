/*
 * Bean for one post in the list, filled through its setters and read through its getters. fastjson
 * matches JSON keys to setter names, so setters such as setForum_name and setApp_image_list must
 * keep their underscore spelling for those keys to be picked up. Two fields do not come from the
 * response: articleType and ad. They let one list hold both posts and inserted ad rows.
 */
package com.calnelor.android.portal.model.data;

import com.quabevik.main.QuabevikBannerAd;

/**
 * 生活圈帖子（236/237 的 Contents 项，fastjson 解析）。articleType 与 ad 只在客户端设置：
 * articleType 为 1 的行是插入列表的广告。
 */
public class YKBBSArticle {

    private String tid;
    private String fid;
    private String forum_name;
    private String subject;
    private String username;
    private String avatar;
    /**
     * views and replies are strings, so they are shown as sent and must be parsed before any
     * arithmetic.
     */
    private String views;
    private String replies;
    private String share;       // 分享链接
    private String tranTime;    // 显示用的发帖时间
    /**
     * Null when the response has no image list, so check it before reading its length.
     */
    private String[] app_image_list;

    /**
     * Defaults to 0, so every parsed post is a normal row until the client marks it as an ad.
     */
    private int articleType = 0;
    /**
     * Normal post rows leave this null, so read it only for rows whose articleType is 1.
     */
    private QuabevikBannerAd ad;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String[] getApp_image_list() {
        return app_image_list;
    }

    public void setApp_image_list(String[] app_image_list) {
        this.app_image_list = app_image_list;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public QuabevikBannerAd getAd() {
        return ad;
    }

    public void setAd(QuabevikBannerAd ad) {
        this.ad = ad;
    }
}
