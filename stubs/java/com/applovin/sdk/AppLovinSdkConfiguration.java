// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt here)
package com.applovin.sdk;

import java.util.List;

public interface AppLovinSdkConfiguration {
    List<String> getEnabledAmazonAdUnitIds();

    boolean isTestModeEnabled();

    String getCountryCode();
}
