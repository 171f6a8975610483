package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;

/**
 * 注册接口回调
 *
 */
public interface YKRegisterCallback {
    // 注册接口回调
    public void doRegisterCallback(YKUserInfo yKUserInfo, YKResult result);

    // 获取验证码的回调
    public void doGetCodeCallback(YKResult result);

    // 验证手机的回调
    public void doVerifyPhoneCallback(YKResult result);
}
