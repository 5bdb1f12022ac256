package com.welvaren.base.plugin.base.init.config;

/**
 * Colours of the login views as "#AARRGGBB". A platform subclass (PlatColorConfig) changes some
 * in its constructor; SdkManager creates it once at init.
 */
public class ColorConfig {
    // Panels and text
    public static String sRegularBgColor = "#FFF5F6F8";
    public static String sSpecialBgColor = "#FFEBEDF2";
    public static String sThemeTextColor = "#FF222222";
    public static String sPrimaryTextColor = "#FF333333";
    public static String sSecondaryTextColor = "#FF999999";
    public static String sSpecialTextColor = "#FFFF7800";
    public static String sPrimaryThemeColor = "#FFFF7800";
    public static String sPrimaryDividerColor = "#FFDDDFE4";
    public static String sAutoLoginTextColor = "#FF666666";

    // Input fields
    public static String sInputBarBgColor = "#FFFFFFFF";
    public static String sInputBarStrokeColor = "#FFD5D8DE";
    public static String sInputBarTextColor = "#FF333333";

    // Primary (orange gradient) and regular (white) buttons
    public static String sPrimaryBtnTextColor = "#FFFFFFFF";
    public static String sPrimaryBtnMainBgColor = "#FFFF9A2E";
    public static String sPrimaryBtnSubBgColor = "#FFFF7800";
    public static String sPrimaryBtnStrokeColor = "#FFFF8A1A";
    public static String sRegularBtnBgColor = "#FFFFFFFF";

    // Dialog buttons: positive is orange with white text, negative is grey with dark text
    public static String sDialogPositiveBtnTextColor = "#FFFFFFFF";
    public static String sDialogPositiveBtnColorDeep = "#FFFF7800";
    public static String sDialogPositiveBtnColorLight = "#FFFF9A2E";
    public static String sDialogPositiveBtnStrokeColor = "#FFFF7800";
    public static String sDialogNegativeBtnTextColor = "#FF555555";
    public static String sDialogNegativeBtnColorDeep = "#FFE4E6EA";
    public static String sDialogNegativeBtnColorLight = "#FFF4F5F7";
    public static String sDialogNegativeBtnStrokeColor = "#FFD5D8DE";
}
