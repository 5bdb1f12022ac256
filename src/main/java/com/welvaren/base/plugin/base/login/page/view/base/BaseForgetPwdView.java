package com.welvaren.base.plugin.base.login.page.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.BaseSdkView;

/**
 * Base of the forgot-password page. The page has two states: the request form (mode 7) and the
 * "mail sent" page with a resend button (mode 8). The mode is handed on with each submit.
 */
public abstract class BaseForgetPwdView extends BaseSdkView {
    /** The current mode: 7 the request form, 8 the resend page. */
    protected int mType;

    public BaseForgetPwdView(Context context) {
        super(context);
    }

    protected abstract void showForgetPwdView();

    protected abstract void showForgetPwdRepeatView();

    /** Switches to the given mode, building the views on first use. */
    public void setMode(int mode) {
        mType = mode;
        getRootView();
        if (mode == 8) {
            showForgetPwdRepeatView();
        } else {
            showForgetPwdView();
        }
    }
}
