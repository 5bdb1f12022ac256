package com.welvaren.base.plugin.base.platform.data.model;

/**
 * A third-party sign-in platform, named by its code ("google", "facebook", "apple", ...); the
 * code is also the marker after "@" in that platform's account names.
 */
public class BindablePlatform {
    private final String mPlatformName;
    private final boolean mEnabled;

    public BindablePlatform(String platformName, boolean enabled) {
        mPlatformName = platformName;
        mEnabled = enabled;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
