/*
 * Runs Facebook login and logs Facebook app events through one shared instance. login stores the
 * caller's callback and starts a read-permission login. The activity must then pass its result to
 * onActivityResult, which sets mResultCallback only while the CallbackManager dispatches and
 * clears it afterwards. The listener registered in the constructor turns success or cancel into a
 * call to answer, which delivers to mResultCallback.
 */
package com.welvaren.third.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.data.EventParams;

import java.util.Collections;

/**
 * Facebook login (answered through onActivityResult) and Facebook app events.
 */
public class FacebookEntry {
    public static final int RC_LOGIN = LoginManager.REQUEST_CODE;
    private static final FacebookEntry sInstance = new FacebookEntry();

    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /** Given to login; answers when onActivityResult has no callback of its own. */
    private ThirdCallback mLoginCallback;
    private ThirdCallback mResultCallback;

    private FacebookEntry() {
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                EventParams params = new EventParams();
                // Success answers code 0 with the access token string under facebookLoginToken.
                params.put("facebookLoginToken", result.getAccessToken().getToken());
                answer(0, "", params);
            }

            @Override
            public void onCancel() {
                // Cancel answers code 1 with no data.
                answer(1, "facebook login cancelled", null);
            }
        });
    }

    public static FacebookEntry getInstance() {
        return sInstance;
    }

    public void login(Activity activity, ThirdCallback callback) {
        mLoginCallback = callback;
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Collections.singletonList("public_profile"));
    }

    /** Passes the result to Facebook; callback null means the one given to login. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {
        // Set before dispatch because answer reads this field; an explicit callback takes
        // precedence over the stored login one.
        mResultCallback = callback != null ? callback : mLoginCallback;
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // Cleared so that an answer arriving outside this call finds no callback and is dropped.
        mResultCallback = null;
    }

    public void logEvent(Context context, String eventName, EventParams params) {
        AppEventsLogger.newLogger(context).logEvent(eventName, params == null ? null : params.toBundle());
    }

    private void answer(int code, String desc, EventParams params) {
        ThirdCallback callback = mResultCallback;
        // Once the login callback has answered it is forgotten, so a later result passed without
        // its own callback reaches nobody instead of answering the same login twice.
        if (callback == mLoginCallback) {
            mLoginCallback = null;
        }
        if (callback != null) {
            callback.onCallback(code, desc, params);
        }
    }
}
