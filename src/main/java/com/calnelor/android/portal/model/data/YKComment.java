/*
 * Bean for one comment parsed by fastjson. It nests itself through replylist, so a comment carries
 * its replies in the same type and the same getters serve both levels. Missing keys leave the int
 * fields at 0 and the other fields at null.
 */
package com.calnelor.android.portal.model.data;

import java.util.List;

/**
 * 评论（195/244 的 Data 项，fastjson 解析）。replylist 是这条评论下的回复，
 * 回复的 pid 指向它所回复的评论。
 */
public class YKComment {

    private int id;
    /**
     * pid is a plain int, so a response without it reads 0.
     */
    private int pid;
    private String userId;
    private String userName;
    private String pusername;   // 被回复人的用户名
    private String comment;
    private String createTime;
    private String headImage;
    /**
     * Null, not empty, when the response has no replylist key, so callers must check it before
     * iterating.
     */
    private List<YKComment> replylist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPusername() {
        return pusername;
    }

    public void setPusername(String pusername) {
        this.pusername = pusername;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public List<YKComment> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<YKComment> replylist) {
        this.replylist = replylist;
    }
}
