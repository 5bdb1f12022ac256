package com.welvaren.base.plugin.base.login.module.sdk;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

/**
 * Start-up and post-login hooks of the login module, called by the init adapter.
 */
public final class LoginSdkInit {
    private LoginSdkInit() {
    }

    /** Gives the login module its context and loads the saved accounts. */
    public static void init(Context context) {
        BaseLoginAdapterImpl.getInstance().loadAccounts(context);
    }

    /** Records the login time of the user who has just logged in. */
    public static void afterLoginFinished() {
        BaseLoginAdapterImpl.getInstance().recordLoginTime();
    }
}
