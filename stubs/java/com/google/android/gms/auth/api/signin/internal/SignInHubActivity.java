// Stand-in for Google Sign-In's sign-in screen (play-services-auth; not rebuilt): it answers at
// once with the stand-in account's id token, or cancels when StandInAccount.cancel is set.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welvaren.third.signin.StandInAccount;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = StandInAccount.token("google");
        if (token == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token));
        }
        finish();
    }
}
