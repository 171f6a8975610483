/*
 * Serializable bean for a version check result, with plain getters and setters and no logic, so it
 * can travel in an Intent or Bundle extra.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * 版本检查（10）的结果：update 为更新方式，url 为安装包地址，pSize 为包大小，
 * expireDays 为旧版本的剩余天数。
 */
public class UpdateEntity implements Serializable {

    /**
     * Fixed at 1 so that serialized copies stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Holds whatever numeric code the server sends for the update method; this class does not
     * interpret it.
     */
    private int update;
    private String url;
    private String version;
    private String pSize;
    private String description;
    private String expireDays;

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getpSize() {
        return pSize;
    }

    public void setpSize(String pSize) {
        this.pSize = pSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpireDays(String expireDays) {
        this.expireDays = expireDays;
    }
}
