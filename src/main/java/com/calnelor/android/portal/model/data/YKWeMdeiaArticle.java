/*
 * Plain holder of public String fields, each starting as the empty string rather than null;
 * parseJson ignores its input and getJson returns null, so values are set by assigning the fields
 * directly.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

public class YKWeMdeiaArticle extends YKData {
    private static final long serialVersionUID = 1L;

    public String fid = "";
    public String forum_name = "";
    public String tid = "";
    public String username = "";
    public String title = "";
    public String uid = "";
    public String Pintu_Image = "";
    public String dateline = "";
    public String image = "";
    public String avatar = "";

    @Override
    public void parseJson(String stringJson) {

    }

    @Override
    public String getJson() {
        return null;
    }
}
