package com.welvaren.base.plugin.base.init.net;

/**
 * The server sites every URL is built from. ServerConfig reads them when it is constructed.
 */
public class SiteUrls {
    public static String sApiSite = "https://api.welvaren.example/";
    public static String sMobileSite = "https://m.welvaren.example/";
    public static String sApmSite = "https://apm.welvaren.example/";
    public static String sRedirectSite = "https://m.welvaren.example/redirect";

    /** Points all sites at one root, e.g. "http://127.0.0.1:8080/". */
    public static void setSiteRoot(String root) {
        if (!root.endsWith("/")) {
            root += "/";
        }
        sApiSite = root + "api/";
        sMobileSite = root + "m/";
        sApmSite = root + "apm/";
        sRedirectSite = root + "m/redirect";
    }
}
