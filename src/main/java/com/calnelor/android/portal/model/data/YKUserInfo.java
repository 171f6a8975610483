/*
 * Serializable login-user bean with uid, username and avatar, where an unset or missing uid reads
 * 0.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * 登录用户。由 fastjson 按登录/注册返回的 Contents 解析（uid、username、avatar），
 * 也由 JSON.toJSONString 写回偏好设置，所以每个字段都有 getter/setter。
 */
public class YKUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * fastjson derives the JSON keys from these getters and setters, so renaming one would stop
     * stored preferences from mapping back to its field.
     */
    private int uid;
    private String username;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
