package com.welvaren.base.plugin.base.login.page.view.welcome;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.BaseSdkView;

/**
 * Base of the welcome-back view with its three layouts: a guest's (temp), a guest's offering to
 * bind the account (temp bind) and a saved account's (normal). Each *Real method lays out its
 * screen from scratch.
 */
public abstract class BaseWelcomeBackView extends BaseSdkView {

    public BaseWelcomeBackView(Context context) {
        super(context);
    }

    protected abstract void showTempWelBackViewReal();

    protected abstract void showTempBindWelBackViewReal();

    protected abstract void showNormalWelBackViewReal();

    public void showTempWelBackView() {
        showTempWelBackViewReal();
    }

    public void showTempBindWelBackView() {
        showTempBindWelBackViewReal();
    }

    public void showNormalWelBackView() {
        showNormalWelBackViewReal();
    }
}
