/*
 * Plain bean for one recommended app, filled through its setters and read through its getters,
 * with no logic of its own.
 */
package com.calnelor.android.portal.model.data;

/**
 * 推荐应用（114 的 Contents.Data 项）。
 */
public class YKAppRecommend {

    private String appicon;
    private String introduce;
    /**
     * itype and type are plain ints, so a key missing from the response leaves 0, and a reader
     * cannot tell that apart from a 0 that was sent.
     */
    private int itype;
    private String name;
    private int score;
    private int type;

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
