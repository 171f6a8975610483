/*
 * Collects the string constants used for tracking: the URLs of event endpoints and the tokens that
 * name share platforms.
 */
package com.calnelor.android.portal.track;

public class TrackConstant {
    /**
     * The app lifecycle and installed-apps endpoints carry no query part.
     */
    public static final String APP_FORGROUND = "http://track.example/app_forground";
    public static final String APP_BACKGROUND = "http://track.example/app_background";
    public static final String APP_START = "http://track.example/app_start";
    public static final String APP_END = "http://track.example/app_stop";
    /**
     * Endpoints ending in '?' are ready to have a query string appended directly.
     */
    public static final String CHANNEL_SHOW = "http://track.example/channel_show?";
    public static final String ARTICLE_SHOW = "http://track.example/article_show?";
    public static final String ITEM_SHARE_SUCCEED = "http://track.example/item_share_succeed?";
    /**
     * These are bare tokens, not URLs; each names a share target.
     */
    public static final String SHARE_PLATFORM_WEIXIN = "weixin_session";
    public static final String SHARE_PLATFORM_WEIXIN_FRIEND = "weixin_circle";
    public static final String SHARE_PLATFORM_QQ = "qq_session";
    public static final String SHARE_PLATFORM_QZONE = "qzone";
    public static final String SHARE_PLATFORM_WEIBO = "weibo";
    public static final String ARTICLE_DETAIL_SHOW = "http://track.example/article_detail_show?";
    public static final String COMMENT_ARTICLE = "http://track.example/comment_article?";
    public static final String LIKE_ARTICLE = "http://track.example/like_article?";
    public static final String INSTALLED_APPS = "http://track.example/installed_apps";
    public static final String PAGE_START = "http://track.example/page_start?";
    public static final String PAGE_END = "http://track.example/page_stop?";
    public static final String PUSH_RECEIVED = "http://push_received";
    public static final String PUSH_CLICKED = "http://push_clicked";


}
