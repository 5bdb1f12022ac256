// Stand-in for Google Sign-In's client (play-services-auth; not rebuilt): called members only.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Activity mActivity;

    GoogleSignInClient(Activity activity) {
        mActivity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(mActivity, SignInHubActivity.class);
    }
}
