// Stand-in for the AppsFlyer SDK (not rebuilt): records the logged events.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    /** Logged event names, in order. */
    public static final List<String> loggedNames = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        loggedNames.add(name);
    }
}
