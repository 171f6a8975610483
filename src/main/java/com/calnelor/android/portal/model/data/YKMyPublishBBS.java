/*
 * Bean for one post the user has published, filled by fastjson through its setters and read
 * through its getters. It carries fields like those of YKBBSArticle, but under the keys fname,
 * dateline and image. The two beans therefore do not read each other's JSON.
 */
package com.calnelor.android.portal.model.data;

/**
 * 我发表的帖子（252 的 Contents 项，fastjson 解析）。
 */
public class YKMyPublishBBS {

    private String tid;
    private String fid;
    private String fname;       // 版块名
    private String subject;
    /**
     * The raw string is kept as sent, with no date conversion in this class.
     */
    private String dateline;
    private String views;
    private String replies;
    /**
     * Null when the response omits the key, so check it before reading its length.
     */
    private String[] image;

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

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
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

    public String[] getImage() {
        return image;
    }

    public void setImage(String[] image) {
        this.image = image;
    }
}
