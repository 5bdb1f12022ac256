package com.welvaren.base.plugin.base.login.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved account. userName is the account name: a mail address, or an id with a platform
 * marker such as "@google", "@facebook" or "@tmp" for a guest.
 */
public class UserInfo {
    public String userName = "";
    public String password = "";
    /** Milliseconds since the epoch, as text. */
    public String lastLoginTime = "0";
    public String accessToken = "";
    public String uid = "";

    /** The name shown in lists: a mail address as it is, a platform account without its marker. */
    public String getDisplayName() {
        int at = userName.lastIndexOf('@');
        if (at > 0 && userName.indexOf('.', at) < 0) {
            return userName.substring(0, at);
        }
        return userName;
    }

    public boolean isGuest() {
        return userName.endsWith("@tmp");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("userName", userName).put("password", password)
                .put("lastLoginTime", lastLoginTime).put("accessToken", accessToken).put("uid", uid);
    }

    public static UserInfo fromJson(JSONObject json) {
        UserInfo user = new UserInfo();
        user.userName = json.optString("userName");
        user.password = json.optString("password");
        user.lastLoginTime = json.optString("lastLoginTime", "0");
        user.accessToken = json.optString("accessToken");
        user.uid = json.optString("uid");
        return user;
    }
}
