package com.welvaren.base.plugin.base.init.net;

/**
 * Server URLs. Constructing it (re)builds them from SiteUrls; a platform subclass
 * (WelvarenPlatUrlConfig) overrides some in its constructor.
 */
public class ServerConfig {
    public static String sAccountLoginUrl;
    public static String sAccountRegisterUrl;
    public static String sGuestLoginUrl;
    public static String sThirdLoginUrl;
    public static String sFindPasswordUrl;
    public static String sGetImageGraphicUrl;
    public static String sUserAgreementUrl;
    public static String sUserPrivacyUrl;
    public static String sApmUrl;

    static {
        // Defaults from the default sites until SdkManager builds the config.
        new ServerConfig();
    }

    public ServerConfig() {
        String api = SiteUrls.sApiSite;
        sAccountLoginUrl = api + "user/entry/login";
        sAccountRegisterUrl = api + "user/entry/register";
        sGuestLoginUrl = api + "user/entry/guest";
        sThirdLoginUrl = api + "user/entry/third";
        sFindPasswordUrl = api + "user/entry/findpwd";
        sGetImageGraphicUrl = api + "captcha/image";
        sUserAgreementUrl = SiteUrls.sMobileSite + "user/agreement";
        sUserPrivacyUrl = SiteUrls.sMobileSite + "user/privacy";
        sApmUrl = SiteUrls.sApmSite + "api/apm";
    }
}
