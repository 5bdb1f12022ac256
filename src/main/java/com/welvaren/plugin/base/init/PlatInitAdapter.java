/*
 * Adds login SDK setup to the base init hooks. Each override calls super first, so the base
 * initialization runs before the login SDK is initialized at startup or notified after login.
 */
package com.welvaren.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.BaseInitAdapter;
import com.welvaren.base.plugin.base.login.module.sdk.LoginSdkInit;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 平台相关的初始化接口
 */
public class PlatInitAdapter extends BaseInitAdapter {

    @Override
    public void init(Context context, SsjjHaiWaiParams ssjjHaiWaiParams) {
        super.init(context, ssjjHaiWaiParams);

        LoginSdkInit.init(context);

        // The email configuration is requested only after both the base init and the login SDK
        // init have run.
        getEmailConfig(context);
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams ssjjHaiWaiParams) {
        super.applicationInit(context, ssjjHaiWaiParams);

    }

    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);

        LoginSdkInit.afterLoginFinished();
    }
}
