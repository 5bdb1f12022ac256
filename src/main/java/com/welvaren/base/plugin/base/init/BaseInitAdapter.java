package com.welvaren.base.plugin.base.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

/**
 * SDK start-up steps; the platform's PlatInitAdapter extends them.
 */
public class BaseInitAdapter {
    /** Manifest meta-data that points the find-password mail at another address. */
    public static final String META_FIND_PWD_URL = "welvaren_find_pwd_url";

    /** From the game's Application.onCreate: AppInfo holds the context before any view loads. */
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        AppInfo.getInstance().init(context, params.get("clientId"));
    }

    /**
     * Hands the client id AppInfo holds (SdkManager fills it before the platform settings) to
     * the data log.
     */
    public void init(Context context, SsjjHaiWaiParams params) {
        Welvaren.clientId = AppInfo.getInstance().getClientId();
    }

    /** After a login: reports the user online, off the main thread. */
    public void initAfterLoginFinished(final Context context) {
        new Thread(() -> Welvaren.getInstance().sendUserOnlineLog(context)).start();
    }

    /** Loads the find-password mail URL from the manifest meta-data, when the game sets one. */
    protected void getEmailConfig(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String url = meta == null ? null : meta.getString(META_FIND_PWD_URL);
            if (url != null && !url.isEmpty()) {
                ServerConfig.sFindPasswordUrl = url;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Own package always exists; nothing to load otherwise.
        }
    }
}
