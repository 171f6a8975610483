/*
 * Bean for the user profile returned by the server, filled by fastjson through its setters and
 * read through its getters; every field is a string.
 */
package com.calnelor.android.portal.model.data;

/**
 * 用户资料（264 的 Contents，fastjson 解析）：用户名、地址、真实姓名、手机号、头像。
 */
public class YKUserInfoReal {

    private String userName;
    private String address;
    private String realname;
    /**
     * Kept as a string so leading zeros and symbols survive; no format is checked here.
     */
    private String phonenumber;
    private String headImage;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
