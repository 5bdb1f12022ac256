/*
 * Static settings read by AdvMax: rewardId is the default ad unit when callers give none, the
 * three privacy flags are applied after the SDK starts, and isTest opens the mediation debugger.
 */
package com.lanvelor.fnsdk.tool.ad_max;

public class FNToolConfig {
    public static String VERSION = "20231012";

    public static String fn_pluginId = "287";
    public static String fn_pluginTag = "ad_max";

    public static String rewardId = "YOUR_MAX_AD_UNIT_ID";

    public static boolean isHorizontal = true;

    public static boolean hasUserConsent = true;

    public static boolean isAgeRestrictedUser = false;

    public static boolean doNotSell = false;

    public static boolean isTest = false;
}
