/*
 * Bag of share settings that callers fill through setters and read back through getters, with no
 * logic of its own. It is Serializable, so the whole object can be written out and restored as one
 * value.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * 分享参数：标题、摘要、目标链接、图片（网络图片地址或本地资源ID），
 * 以及是否纯图片分享、是否来自活动页、是否为用户上传的图片。
 */
public class YKShareParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String aid;         // 文章ID
    private String title;
    private String summary;
    private String targetUrl;
    /**
     * imgUrl and resId are both stored, and this class does not choose between them. A reader must
     * decide which to use, and resId reads 0 when it was never set.
     */
    private String imgUrl;
    private int resId;
    /**
     * The three flags default to false, so a new object describes a share with none of these
     * traits.
     */
    private boolean image;      // 只分享图片
    private boolean fromActive; // 来自活动页
    private boolean userUpload; // 用户上传的图片

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isFromActive() {
        return fromActive;
    }

    public void setFromActive(boolean fromActive) {
        this.fromActive = fromActive;
    }

    public boolean isUserUpload() {
        return userUpload;
    }

    public void setUserUpload(boolean userUpload) {
        this.userUpload = userUpload;
    }
}
