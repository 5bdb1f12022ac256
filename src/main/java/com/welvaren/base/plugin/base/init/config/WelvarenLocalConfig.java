package com.welvaren.base.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;

/**
 * Local settings. init() loads the game's optional config class (getConfigClassName()), whose
 * public static fields may change the defaults, then runs initHide4399() and initPlatSettings().
 * A platform subclass (WelvarenPlatLocalConfig) adds its own values after the base ones.
 */
public class WelvarenLocalConfig {
    public static final String DEFAULT_DOMAIN = "welvaren.example";

    /** Review mode: fast logins are hidden where the store review happens. */
    public static boolean sIsOpenExamineMode;
    /** Agreement and privacy pages of the game; empty means the server's pages. */
    public static String sUserAgreementUrl = "";
    public static String sUserPrivacyUrl = "";
    /** Image shown on the logout view; empty means the default panel. */
    public static String sLogoutImgName = "";
    public static String sDomainName = DEFAULT_DOMAIN;
    public static String sAccountSavedPathPrefix;
    public static String sNewPlat;
    public static String sUidSavedPath;
    public static String sTranslateType;

    /** The game's config class, or null when it has none. */
    protected static Class<?> configClass;

    public void init() {
        try {
            configClass = Class.forName(getConfigClassName());
        } catch (ClassNotFoundException e) {
            configClass = null;
        }
        initHide4399();
        initPlatSettings();
    }

    /** The portal is hidden by default, so accounts live on the SDK's own domain. */
    protected void initHide4399() {
        sDomainName = DEFAULT_DOMAIN;
    }

    protected void initPlatSettings() {
        sIsOpenExamineMode = Ut.getStaticBooleanField(configClass, "isOpenExamineMode", false);
        sUserAgreementUrl = configString("userAgreementUrl", "");
        sUserPrivacyUrl = configString("userPrivacyUrl", "");
        sLogoutImgName = configString("logoutImgName", "");
        sAccountSavedPathPrefix = "/welvaren/bin/";
        sNewPlat = "1";
        sUidSavedPath = File.separator + "welvaren" + File.separator
                + AppInfo.getInstance().getClientId();
        sTranslateType = "none";
    }

    protected String getConfigClassName() {
        return "com.welvaren.game.GameConfig";
    }

    /** A public static String field of the config class, or def. */
    private static String configString(String name, String def) {
        if (configClass == null) {
            return def;
        }
        try {
            Object value = configClass.getField(name).get(null);
            return value instanceof String ? (String) value : def;
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }
}
