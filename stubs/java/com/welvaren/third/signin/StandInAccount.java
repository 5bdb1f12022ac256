// Stand-in for the Apple, Twitter, VK and Huawei sign-in SDKs (not rebuilt), and the account every
// sign-in stand-in (Google, Facebook, these four) signs in as.
package com.welvaren.third.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class StandInAccount {
    /** Account id the stand-ins sign in as. */
    public static String accountId = "player1";
    /** When true, every stand-in sign-in is cancelled by the player. */
    public static boolean cancel = false;

    public interface Callback {
        /** token is null when the sign-in was cancelled. */
        void onResult(String token);
    }

    /** "<platform>-token-<accountId>", or null when cancelled. */
    public static String token(String platform) {
        return cancel ? null : platform + "-token-" + accountId;
    }

    /** Answers on the main looper, as the SDKs do. */
    public static void signIn(Activity activity, String platform, Callback callback) {
        String token = token(platform);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(token));
    }
}
