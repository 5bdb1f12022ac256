/*
 * Keeps one sign-in entry per platform name and turns the token passed to StandInAccount.signIn's
 * listener into a ThirdCallback answer. getInstance is synchronized, so concurrent first requests
 * for one name share a single instance.
 */
package com.welvaren.third.signin;

import android.app.Activity;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.data.EventParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with the platforms whose SDKs answer by callback: "apple", "twitter", "vk", "huawei".
 * Success gives "token".
 */
public class ThirdSignInEntry {
    private static final Map<String, ThirdSignInEntry> sInstances = new HashMap<>();
    private final String mPlatform;

    private ThirdSignInEntry(String platform) {
        mPlatform = platform;
    }

    public static synchronized ThirdSignInEntry getInstance(String platform) {
        return sInstances.computeIfAbsent(platform, ThirdSignInEntry::new);
    }

    public void login(Activity activity, ThirdCallback callback) {
        StandInAccount.signIn(activity, mPlatform, token -> {
            // A null token is treated as cancellation: code 1 naming the platform, with no data.
            if (token == null) {
                callback.onCallback(1, mPlatform + " sign-in cancelled", null);
                return;
            }
            // Otherwise the answer is code 0 with the token under "token".
            EventParams params = new EventParams();
            params.put("token", token);
            callback.onCallback(0, "", params);
        });
    }
}
