// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt here)
package com.applovin.sdk;

import android.content.Context;

/** Privacy flags, stored for this process. */
public class AppLovinPrivacySettings {
    private static boolean sHasUserConsent;
    private static boolean sAgeRestrictedUser;
    private static boolean sDoNotSell;

    public static void setHasUserConsent(boolean value, Context context) {
        sHasUserConsent = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        sAgeRestrictedUser = value;
    }

    public static void setDoNotSell(boolean value, Context context) {
        sDoNotSell = value;
    }

    public static boolean hasUserConsent(Context context) { return sHasUserConsent; }

    public static boolean isAgeRestrictedUser(Context context) { return sAgeRestrictedUser; }

    public static boolean isDoNotSell(Context context) { return sDoNotSell; }
}
