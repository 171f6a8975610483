/*
 * Parses the share JSON from a page into six strings that callers read through getters. Every
 * field starts as an empty string, so the getters return a non-null string whether or not
 * parseJson ran.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页（广告页）通过 JS 传来的分享数据：{title, desc, link, imgUrl, success, fail}，
 * success 与 fail 是分享结束后回调网页的脚本。
 */
public class YKAdShareParameter extends YKData {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String desc = "";
    private String link = "";
    private String imgUrl = "";
    private String success = "";
    private String fail = "";

    @Override
    public void parseJson(String json) {
        try {
            // Only the constructor can throw here. If the text is not a JSON object, no field is
            // touched and the previous values stay.
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string for a missing key, so an absent entry clears the old
            // value rather than keeping it.
            title = jsonObject.optString("title");
            desc = jsonObject.optString("desc");
            link = jsonObject.optString("link");
            imgUrl = jsonObject.optString("imgUrl");
            success = jsonObject.optString("success");
            fail = jsonObject.optString("fail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getJson() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSuccess() {
        return success;
    }

    public String getFail() {
        return fail;
    }
}
