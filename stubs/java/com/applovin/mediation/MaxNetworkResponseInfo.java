// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt here)
package com.applovin.mediation;

public interface MaxNetworkResponseInfo {
    String getCredentials();

    MaxError getError();

    Object getMediatedNetwork();

    Object getAdLoadState();

    long getLatencyMillis();
}
