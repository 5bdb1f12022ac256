package com.welvaren.base.plugin.base.login.frame.view.base;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.LoginConstants;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.login.view.BaseSdkView;

/**
 * Base of the login view: main, mail login, register and bind-register screens. The show*
 * methods pick the screen (the subclass builds it in the *Real ones); the do* methods hand the
 * player's input to the login adapter.
 */
public abstract class BaseLoginView extends BaseSdkView {
    /** Shown in the password field for a saved account; its stored password is sent instead. */
    protected static final String PSW_MASK = "********";
    /** True while the password field holds PSW_MASK for an account picked from the saved ones. */
    protected boolean mIsAutoLogin;
    private boolean mBindRegShowing;

    public BaseLoginView(Context context) {
        super(context);
    }

    public abstract void showMainLoginViewReal();

    public abstract void showEmailLoginViewReal();

    public abstract void showRegisterViewReal();

    public abstract void showBindRegViewReal();

    public abstract void clearPassword();

    public void showMainLoginView() {
        mBindRegShowing = false;
        showMainLoginViewReal();
    }

    protected void showEmailLoginView() {
        mBindRegShowing = false;
        showEmailLoginViewReal();
    }

    protected void showRegisterView() {
        mBindRegShowing = false;
        showRegisterViewReal();
    }

    /** The register screen that turns the current guest account into a mail account. */
    public void showBindRegView() {
        mBindRegShowing = true;
        showBindRegViewReal();
    }

    protected void doEmailLogin(String account, String password) {
        if (mIsAutoLogin) {
            for (UserInfo user : BaseLoginAdapterImpl.getInstance().getEmailUserList()) {
                if (user.userName.equals(account)) {
                    password = user.password;
                }
            }
        }
        BaseLoginAdapterImpl.getInstance().doEmailLogin(account, password);
    }

    protected void doEmailRegister(String account, String password, String rePassword, String email) {
        int type = mBindRegShowing ? LoginConstants.REGISTER_TYPE_BIND : LoginConstants.REGISTER_TYPE_NORMAL;
        BaseLoginAdapterImpl.getInstance().doEmailRegister(type, account, password, rePassword, email);
    }

    protected void doGSubmit() {
        thirdLogin("google");
    }

    protected void doFBSubmit() {
        thirdLogin("facebook");
    }

    protected void doAppleSubmit() {
        thirdLogin("apple");
    }

    protected void doTwitterSubmit() {
        thirdLogin("twitter");
    }

    protected void doVKSubmit() {
        thirdLogin("vk");
    }

    protected void doHuaWeiSubmit() {
        thirdLogin("huawei");
    }

    private void thirdLogin(String platform) {
        BaseLoginAdapterImpl.getInstance().doThirdLogin((Activity) mContext, platform);
    }
}
