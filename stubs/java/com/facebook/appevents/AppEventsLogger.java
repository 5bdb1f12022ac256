// Stand-in for the Facebook SDK's app events (not rebuilt): records the logged events.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Logged event names and their params (null when none), in order. */
    public static final List<String> loggedNames = new ArrayList<>();
    public static final List<Bundle> loggedParams = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        loggedNames.add(name);
        loggedParams.add(params);
    }
}
