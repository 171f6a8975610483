// Stand-in for the Weibo SDK's User model: the profile fields the app reads from a users/show
// reply.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String idstr;
    public String name;
    /** m, f or n */
    public String gender;
    public String avatar_large;

    /**
     * @return the user of a JSON reply, or null when the text is not a JSON object
     */
    public static User parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User user = new User();
            user.idstr = o.optString("idstr");
            user.name = o.optString("name");
            user.gender = o.optString("gender");
            user.avatar_large = o.optString("avatar_large");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
