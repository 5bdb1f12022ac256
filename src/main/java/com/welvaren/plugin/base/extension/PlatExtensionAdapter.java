/*
 * Opens a forum page in the SDK web view, with the session and client parameters added to the
 * caller's URL.
 */
package com.welvaren.plugin.base.extension;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageHelper;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

/**
 * 平台相关的接口
 */
public class PlatExtensionAdapter extends BaseExtensionAdapter {

    public void openBBS(Context context, String url, String reserved) {
        if (context == null) {
            return;
        }

        // An empty url only shows a debug toast, and no page opens.
        if (Ut.isStringEmpty(url)) {
            Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
            return;
        }

        // The map starts from the app's common parameters, then gets the current user's access
        // token, the client id and the language code.
        Map map = AppInfo.getInstance().getCommonParams("");

        map.put("oauth_token", SdkManager.getInstance().getUserInfo().accessToken);
        map.put("client_id", AppInfo.getInstance().getClientId());
        map.put("spec_lang", LanguageHelper.getCurrentSpecLang());

        // 拼接参数
        if (url.contains("?")) {
            url += "&" + Ut.encodeUrl(map);
        } else {
            url += "?" + Ut.encodeUrl(map);
        }

        Ut.logBaseI("bbs Url:" + url);

        // A null reserved is passed on as an empty string.
        WelvarenWebViewActivity.open(context, url, reserved == null ? "" : reserved);
    }
}
