// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt here)
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The SDK entry: one instance per process; initialisation answers on the main looper. */
public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk sInstance;
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();
    private String mUserIdentifier;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        final String country = Locale.getDefault().getCountry();
        AppLovinSdkConfiguration config = new AppLovinSdkConfiguration() {
            public List<String> getEnabledAmazonAdUnitIds() { return Collections.emptyList(); }
            public boolean isTestModeEnabled() { return false; }
            public String getCountryCode() { return country; }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSdkInitialized(config);
        });
    }

    /** Only MAX mediates here. */
    public void setMediationProvider(String provider) {
    }

    /** No debugger screen here. */
    public void showMediationDebugger() {
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }

    public void setUserIdentifier(String userIdentifier) {
        mUserIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return mUserIdentifier;
    }
}
