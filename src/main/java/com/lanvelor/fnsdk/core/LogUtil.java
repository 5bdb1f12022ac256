package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * Logcat output of the FN SDK, tag "fnsdk".
 */
public class LogUtil {
    public static final String TAG = "fnsdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
