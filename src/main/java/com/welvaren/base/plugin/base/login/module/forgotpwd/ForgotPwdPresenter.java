package com.welvaren.base.plugin.base.login.module.forgotpwd;

import android.content.Context;

/**
 * Presenter of the forgot-password page. The page's actions go straight to the login listener,
 * so it has nothing to do.
 */
public class ForgotPwdPresenter {
    public ForgotPwdPresenter(Context context, ForgotPwdView view) {
    }
}
