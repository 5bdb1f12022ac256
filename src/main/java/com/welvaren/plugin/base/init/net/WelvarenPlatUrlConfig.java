/*
 * Builds four endpoint URLs once, at construction, from the current SiteUrls bases, so those bases
 * must already be set; later changes to SiteUrls do not update these fields.
 */
package com.welvaren.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.init.net.SiteUrls;

public class WelvarenPlatUrlConfig extends ServerConfig{
    public WelvarenPlatUrlConfig() {
        sAccountLoginUrl = SiteUrls.sApiSite + "user/entry/login";
        sAccountRegisterUrl = SiteUrls.sApiSite + "user/entry/register";
        sUserAgreementUrl = SiteUrls.sMobileSite + "user/aggreement";
        sApmUrl = SiteUrls.sApmSite + "api/apm/APM_APP_KEY";
    }
}
