/*
 * Bean that gathers device and app identity values in one place. They are set through the setters
 * and read back through the getters. The screen sizes are ints and read 0 until set.
 */
package com.calnelor.android.portal.model.data;

/**
 * 设备信息，请求头的各项取自这里。字符串默认为空串，不会以 null 进入请求头。
 */
public class YKDeviceInfo {

    private String customerId = "";   // 客户端ID
    private String model = "";        // 机型
    /**
     * The type does not fix the unit of either screen size.
     */
    private int screenWidth;
    private int screenHeight;
    private String systemVersion = ""; // 系统版本
    private String userId = "";       // 设备用户标识
    private String agency = "";       // 渠道
    private String version = "";      // 应用版本

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Every string setter accepts null, and null replaces the empty-string default. Callers must
     * pass non-null values if reads are to stay non-null.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
