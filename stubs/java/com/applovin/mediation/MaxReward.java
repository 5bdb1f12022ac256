// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt here)
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
