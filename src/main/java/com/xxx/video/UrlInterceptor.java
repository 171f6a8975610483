package com.xxx.video;

/**
 * Hands the links clicked in a banner view, or in its HTML5 pages, to the banner's ClickCallback.
 * true means the link was handled there and the view opens nothing itself.
 */
public final class UrlInterceptor {
    private ClickCallback callback;

    UrlInterceptor(ClickCallback callback) {
        this.callback = callback;
    }

    public final boolean shouldIntercept(String url) {
        return callback != null && callback.onClickAd(url);
    }

    public final boolean handleUrl(String url) {
        return callback != null && callback.onH5Click(url);
    }
}
