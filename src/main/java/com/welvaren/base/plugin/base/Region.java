package com.welvaren.base.plugin.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welvaren.base.plugin.base.init.data.AppInfo;

import java.util.Locale;

/**
 * Where the player is, judged from the device locale and the SIM or network country.
 */
public class Region {
    public static boolean isVietnamArea() {
        if ("VN".equalsIgnoreCase(Locale.getDefault().getCountry())) {
            return true;
        }
        Context context = AppInfo.getInstance().getContext();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && ("vn".equalsIgnoreCase(tm.getSimCountryIso())
                || "vn".equalsIgnoreCase(tm.getNetworkCountryIso()));
    }
}
