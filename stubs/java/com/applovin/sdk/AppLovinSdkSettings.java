// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt here)
package com.applovin.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** SDK settings, stored. */
public class AppLovinSdkSettings {
    private boolean mVerboseLogging;
    private boolean mMuted;
    private final Map<String, String> mExtraParameters = new HashMap<>();

    public void setVerboseLogging(boolean verbose) {
        mVerboseLogging = verbose;
    }

    public boolean isVerboseLogging() {
        return mVerboseLogging;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setExtraParameter(String key, String value) {
        mExtraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(mExtraParameters);
    }
}
