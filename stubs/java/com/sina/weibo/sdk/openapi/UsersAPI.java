// Stand-in for the Weibo SDK's UsersAPI (users/show). Nothing is fetched: show hands the listener
// at once the stand-in account's profile, as JSON, under the uid asked for.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.calnelor.android.portal.constant.Url;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        JSONObject user = new JSONObject();
        try {
            user.put("idstr", String.valueOf(uid));
            user.put("name", "微博用户" + uid);
            user.put("gender", "f");
            user.put("avatar_large", Url.to("http://avatar.weibo.example/large/" + uid + ".jpg"));
            JSONObject status = new JSONObject();
            status.put("source", "");
            user.put("status", status);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        listener.onComplete(user.toString());
    }
}
