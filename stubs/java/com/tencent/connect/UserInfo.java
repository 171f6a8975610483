// Stand-in for the QQ SDK's UserInfo: the profile of the signed-in QQ account. Nothing is fetched;
// the stand-in account's profile (nickname, gender, avatar URL) goes at once to the listener.
package com.tencent.connect;

import android.content.Context;

import com.calnelor.android.portal.constant.Url;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("nickname", "QQ用户");
            profile.put("gender", "男");
            profile.put("figureurl_qq_2",
                    Url.to("http://avatar.qq.example/" + token.getOpenId() + "/100"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        listener.onComplete(profile);
    }
}
