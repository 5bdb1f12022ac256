/*
 * Platform overrides of the local config. initHide4399 reads a flag from the config class and
 * changes the domain when that flag is off. initPlatSettings sets fixed storage paths, the plat
 * flag and the translation type after the base settings, so these values replace the base ones.
 */
package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;

public class WelvarenPlatLocalConfig extends WelvarenLocalConfig {
    public static boolean sIsHide4399;

    @Override
    protected void initHide4399() {
        super.initHide4399();
        // If configClass lacks the isHide4399 field, the default is true, and sDomainName then
        // stays as the base set it.
        sIsHide4399 = Ut.getStaticBooleanField(configClass, "isHide4399",
                true);
        if (!sIsHide4399) {
            sDomainName = "gameportal.example";
        }
    }

	@Override
    protected void initPlatSettings() {
	    super.initPlatSettings();

	    sAccountSavedPathPrefix = "/welvaren/bin/4/";
	    sNewPlat = "0";

	    // The path is separator + decoded segment + separator + client id + separator + "4", so
	    // each client id gets its own directory.
	    sUidSavedPath = File.separator +
            Ut.decodeBase64ToString("c3NqanN5X2hrL2dhbWU=") +
            File.separator + AppInfo.getInstance().getClientId()
            + File.separator + "4";

        sTranslateType = "google";
    }

	@Override
    protected String getConfigClassName() {
        return "com.lanvelor.fnsdk.platform.FNConfigHK";
    }
}
