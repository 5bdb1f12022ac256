// Stand-in for Google Analytics for Firebase (not rebuilt): records the logged events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    /** Logged event names, in order. */
    public static final List<String> loggedNames = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        loggedNames.add(name);
    }
}
