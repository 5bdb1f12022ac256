package com.welvaren.base.plugin.base.init.data;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.base.plugin.base.LanguageHelper;
import com.welvaren.net.DeviceInfo;
import com.welvaren.plugin.base.Version;
import com.welvaren.utils.http.core.message.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app-wide context and client id, and the common parameters every server request carries.
 */
public class AppInfo {
    private static final AppInfo sInstance = new AppInfo();

    private Context mContext;
    private String mClientId = "";

    public static AppInfo getInstance() {
        return sInstance;
    }

    /** Keeps the application context; a null clientId keeps the one already set. */
    public void init(Context context, String clientId) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        if (clientId != null) {
            mClientId = clientId;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getClientId() {
        return mClientId;
    }

    /** client_id, sdk_version, device_id, spec_lang, and uid when one is given. */
    public Map<String, String> getCommonParams(String uid) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client_id", mClientId);
        params.put("sdk_version", Version.SDK_VERSION);
        params.put("device_id", DeviceInfo.getInstance(mContext).deviceId);
        params.put("spec_lang", LanguageHelper.getCurrentSpecLang());
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        return params;
    }

    /** Adds the common params and a "time" stamp (seconds). */
    public void fillCommonParams(HttpRequest request, String uid) {
        fillCommonParams(request, uid, true);
    }

    /** Adds the common params to the request; withTime also adds "time" in seconds. */
    public void fillCommonParams(HttpRequest request, String uid, boolean withTime) {
        for (Map.Entry<String, String> e : getCommonParams(uid).entrySet()) {
            request.getParams().addParam(e.getKey(), e.getValue());
        }
        if (withTime) {
            request.getParams().addParam("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }
}
