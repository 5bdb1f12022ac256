/*
 * Application subclass that adds MultiDex installation on top of the crash-catching application,
 * run in attachBaseContext so it happens before onCreate.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.FNCrashCatchApplication;

/**
 * Put it on manifests.xml
 */
public class FNAdvMAXApplication extends FNCrashCatchApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        installMultiDex();
    }

    /**
     * Calls MultiDex.install through reflection so the support library is optional; if the class
     * or the call is missing, the failure is logged and startup continues.
     */
    private void installMultiDex(){
        try {
            Class<?> multiDex = Class.forName("android.support.multidex.MultiDex");
            RefUtil.invokeStatic(multiDex,"install",new Class<?>[]{Context.class},new Object[]{this});
            LogUtil.i("MultiDex install");
        } catch (Throwable e) {
            LogUtil.i("MultiDex install fail");
        }
    }
}
