package com.welvaren.net;

import android.util.Log;

/** Reports exceptions caught inside the network/log code. */
public class NetErrorReporter {
    public static void report(Exception e) {
        Log.e("welvaren", "net error", e);
    }
}
