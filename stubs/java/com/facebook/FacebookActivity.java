// Stand-in for the Facebook SDK's login screen (not rebuilt): it answers at once with the
// stand-in account's token, or cancels when StandInAccount.cancel is set.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.third.signin.StandInAccount;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "standin.facebook.token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = StandInAccount.token("facebook");
        if (token == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
        }
        finish();
    }
}
