package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Client id, the saved user names and the online-time upload of the data log. */
public class Welvaren {
    /** The game's client id, sent as gameId. */
    public static String clientId = "";
    /** Where sendUserOnlineLog posts. */
    public static String sOnlineLogUrl = "http://log.example/online.php";

    private static final Welvaren INSTANCE = new Welvaren();
    private static final String USER_PREFS = "welvaren_user";

    public static Welvaren getInstance() {
        return INSTANCE;
    }

    /** Type 1: last logged-in user name; type 0: last guest name. "" when none is saved. */
    public static String getUserName(Context context, int type) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getString("user_name_" + type, "");
    }

    public static void saveUserName(Context context, int type, String userName) {
        context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().putString("user_name_" + type, userName).apply();
    }

    /**
     * Posts the online slots WelvarenDataLog keeps (prefs "ssjj_info", key "onlineData") in the
     * log format (time, flag = md5(urlencode(data) + time + key), data) on the calling thread.
     * When the server answers code "0", the sent slots are removed; slots saved meanwhile stay.
     */
    public void sendUserOnlineLog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE);
        String online = prefs.getString("onlineData", "");
        if (online.length() == 0) return;
        try {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String name = getUserName(context, 1);
            JSONObject json = new JSONObject()
                    .put("did", DeviceInfo.getInstance(context).deviceId)
                    .put("adid", DeviceInfo.advertisingId)
                    .put("gameId", clientId)
                    .put("channelId", Helper.getChannelId(context).replace("channel_", ""))
                    .put("nickname", name.length() > 0 ? name : getUserName(context, 0))
                    .put("os", "android")
                    .put("device", Build.MODEL == null ? "" : Build.MODEL)
                    .put("eventTime", time)
                    .put("onlineData", online);
            String data = URLEncoder.encode(json.toString(), "UTF-8");
            Bundle params = new Bundle();
            params.putString("time", time);
            params.putString("flag", Helper.md5(data + time + "YOUR_LOG_SIGN_KEY"));
            params.putString("data", data);
            String result = Helper.post(context, sOnlineLogUrl, params);
            if (result != null && result.startsWith("{") && "0".equals(new JSONObject(result).optString("code"))) {
                String now = prefs.getString("onlineData", "");
                String rest = now.startsWith(online) ? now.substring(online.length()).replaceFirst("^\\*", "") : now;
                prefs.edit().putString("onlineData", rest).apply();
            }
        } catch (Exception e) {
            NetErrorReporter.report(e);
        }
    }
}
