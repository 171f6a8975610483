package com.xxx.model;

import org.json.JSONObject;

/**
 * HTML5 广告位内容：url 为页面压缩包，解压到 folder 后打开其中的 index.html。
 */
public class HtmlAd {

    public String folder;

    public String url;

    public boolean openInBrowser;

    /**
     * 页面内链接中要替换的片段，键为原片段，值为替换后的文字
     */
    public JSONObject replacements;
}
