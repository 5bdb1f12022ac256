// Stand-in for Google Sign-In's account (play-services-auth; not rebuilt): called members only.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mIdToken;

    GoogleSignInAccount(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
