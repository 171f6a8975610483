/*
 * Parses one JSON image object into src and ischeck through the YKData parseJson hook; the getters
 * then read those strings.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页查看大图时传来的一张图片：{src, ischeck}，ischeck 为 "true" 的是被点击的那张。
 */
public class YKImageInfo extends YKData {

    private static final long serialVersionUID = 1L;

    private String src = "";
    private String ischeck = "";

    @Override
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when a key is missing. If src is missing, both fields keep their
            // previous values, empty by default. If only ischeck is missing, src is already set.
            src = jsonObject.getString("src");
            ischeck = jsonObject.getString("ischeck");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getJson() {
        return null;
    }

    public String getSrc() {
        return src;
    }

    public String getIscheck() {
        return ischeck;
    }
}
