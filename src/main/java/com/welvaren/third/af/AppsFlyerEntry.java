package com.welvaren.third.af;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.welvaren.third.data.EventParams;

import java.util.HashMap;

/**
 * Sends game events to AppsFlyer.
 */
public class AppsFlyerEntry {
    private static final AppsFlyerEntry sInstance = new AppsFlyerEntry();

    public static AppsFlyerEntry getInstance() {
        return sInstance;
    }

    /** params may be null: the event goes without values. */
    public void logEvent(Context context, String eventName, EventParams params) {
        AppsFlyerLib.getInstance().logEvent(context, eventName,
                params == null ? new HashMap<>() : params.toMap());
    }
}
