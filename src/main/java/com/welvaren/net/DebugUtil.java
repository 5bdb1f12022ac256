package com.welvaren.net;

import android.util.Log;

public class DebugUtil {
    /** Debug-level log line under the given tag. */
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
