package com.welvaren.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.data.EventParams;

/**
 * Google sign-in (answered through onActivityResult) and Google Analytics for Firebase events.
 */
public class GoogleEntry {
    public static final int RC_SIGN_IN = 9001;
    private static final GoogleEntry sInstance = new GoogleEntry();

    public static GoogleEntry getInstance() {
        return sInstance;
    }

    /** Opens Google's sign-in screen; the answer comes to onActivityResult. */
    public void login(Activity activity) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity).getSignInIntent(), RC_SIGN_IN);
    }

    /** Handles RC_SIGN_IN only: success gives "googleLoginToken" (the id token). */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInAccount account = resultCode == Activity.RESULT_OK
                ? GoogleSignIn.getSignedInAccountFromIntent(data) : null;
        if (account == null || account.getIdToken() == null) {
            callback.onCallback(1, "google sign-in cancelled or failed", null);
            return;
        }
        EventParams params = new EventParams();
        params.put("googleLoginToken", account.getIdToken());
        callback.onCallback(0, "", params);
    }

    /** Firebase names allow letters, digits and '_' only, so "Join Gangs" goes as "Join_Gangs". */
    public void logEvent(Context context, String eventName, EventParams params) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName.replaceAll("[^A-Za-z0-9_]", "_"),
                params == null ? null : params.toBundle());
    }
}
