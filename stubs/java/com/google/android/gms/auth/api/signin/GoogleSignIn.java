// Stand-in for Google Sign-In (play-services-auth; not rebuilt): called members only.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public final class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "standin.google.idToken";

    public static GoogleSignInClient getClient(Activity activity) {
        return new GoogleSignInClient(activity);
    }

    /** The account the sign-in screen answered with, or null. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        return token == null ? null : new GoogleSignInAccount(token);
    }
}
