package com.welvaren.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Channel id, md5 and the synchronous form POST used by the data log. */
public class Helper {
    /**
     * The channel WelvarenDataLog saved (prefs "ssjj_info", key "channel"); when that is empty or
     * "null", the manifest meta-data "com.welvaren.channelId"; else "channel_113".
     */
    public static String getChannelId(Context context) {
        String saved = context.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE).getString("channel", "");
        if (saved.length() > 0 && !saved.equals("null")) {
            return saved;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String meta = ai.metaData == null ? null : ai.metaData.getString("com.welvaren.channelId");
            if (meta != null) return meta;
        } catch (PackageManager.NameNotFoundException e) {
            NetErrorReporter.report(e);
        }
        return "channel_113";
    }

    /** MD5 of the UTF-8 bytes as lower-case hex. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * POSTs the bundle's strings form-encoded on the calling thread and returns the response body,
     * or "" when the request fails.
     */
    public static String post(Context context, String url, Bundle params) {
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url);
        for (String key : params.keySet()) builder.addParam(key, params.getString(key));
        try {
            return HttpHelper.send(builder.build()).getBody();
        } catch (Exception e) {
            NetErrorReporter.report(e);
            return "";
        }
    }
}
