package com.welvaren.base.plugin.base;

import java.util.Locale;

/**
 * The device language as an ISO 639 code ("en", "ru", "ar", "ko", ...).
 */
public class LanguageUtils {
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
