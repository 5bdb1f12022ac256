package com.welvaren.base.plugin.base.login.module.forgotpwd;

import android.content.Context;

/**
 * Presenter of the forgot-password page. The page's actions go straight to the login listener,
 * so it only keeps the context and the view it belongs to.
 */
public class ForgotPwdPresenter {
    private final Context mContext;
    private final ForgotPwdView mView;

    public ForgotPwdPresenter(Context context, ForgotPwdView view) {
        mContext = context;
        mView = view;
    }
}
