package com.lanvelor.fnsdk.tool.crashcatch2;

import android.app.Application;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * Application that logs uncaught exceptions before the previous handler deals with them.
 */
public class FNCrashCatchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            LogUtil.e("crash in thread " + thread.getName() + ": " + Log.getStackTraceString(ex));
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        });
    }
}
