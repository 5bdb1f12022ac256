package com.welvaren.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvaren.utils.http.HttpHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Channel id, md5 and the synchronous form POST used by the data log. */
public class Helper {
    private static final int TIMEOUT_MS = 15000;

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
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (String key : params.keySet()) {
                if (body.length() > 0) body.append('&');
                String value = params.getString(key);
                body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? "" : HttpHelper.readText(in);
        } catch (Exception e) {
            NetErrorReporter.report(e);
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
