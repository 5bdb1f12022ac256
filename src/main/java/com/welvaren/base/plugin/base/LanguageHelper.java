package com.welvaren.base.plugin.base;

import java.util.Locale;

/**
 * The language code the server expects ("spec_lang"): the plain language code, except Chinese,
 * which is "zh_TW" for traditional script regions and "zh_CN" otherwise.
 */
public class LanguageHelper {
    public static String getCurrentSpecLang() {
        String lang = LanguageUtils.getCurrentLanguage();
        if (!"zh".equals(lang)) {
            return lang;
        }
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country)
                || "HK".equals(country) || "MO".equals(country);
        return traditional ? "zh_TW" : "zh_CN";
    }
}
