package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * 标签（266 的 Contents 项，Gson 按字段名 tag、hot 解析；缓存时经 fastjson）。hot 为 1 表示热门。
 */
public class YKTag implements Serializable {

    private String tag;
    private int hot;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
