package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** Device identifiers used by the logs. */
public class DeviceInfo {
    /** Advertising id; "" until fetched (WelvarenDataLog fetches it when it is ""). */
    public static String advertisingId = "";
    private static DeviceInfo instance;

    /** ANDROID_ID, or a UUID created once and kept in preferences. */
    public String deviceId;

    private DeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences("welvaren_device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).apply();
            }
        }
        deviceId = id;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }
}
