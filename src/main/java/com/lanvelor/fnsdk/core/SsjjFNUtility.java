package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Device and string helpers of the FN SDK.
 */
public class SsjjFNUtility {

    /** The device's ANDROID_ID, or null when it cannot be read. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Hides an SDK string in the source; here it hands its argument back unchanged. */
    public static String dd(String s) {
        return s;
    }
}
