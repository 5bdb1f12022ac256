/*
 * Wraps one MAX rewarded ad unit together with a loading flag. loadAd sets the flag, but clearing
 * it is left to AdvMax, which does so on load, failure or hide. Readiness itself comes from the
 * SDK's isReady.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanvelor.fnsdk.core.LogUtil;

class SsjjMaxReward {
    public MaxRewardedAd Ad;
    private boolean isLoading;
    MaxRewardedAdListener rewardListener;

    SsjjMaxReward(Activity activity, String adUnitId) {
        Ad = MaxRewardedAd.getInstance(adUnitId, activity);
    }

    /**
     * A null listener is ignored, which keeps any earlier one in place.
     */
    public void setListener(MaxRewardedAdListener listener) {
        if (listener != null) {
            this.rewardListener = listener;
            Ad.setListener(listener);
        }
    }

    public boolean isReady() {
        if (Ad != null) {
            return Ad.isReady();
        }
        return false;
    }

    public void loadAd() {
        if (Ad != null) {
            setLoadingState(true);
            Ad.loadAd();
        }
    }

    /**
     * An empty or null placement uses the showAd overload that takes no placement.
     */
    public void showAd(String placementId) {
        LogUtil.i("展示广告：" + placementId);
        if (Ad != null) {
            if (TextUtils.isEmpty(placementId)) {
                Ad.showAd();
            } else {
                Ad.showAd(placementId);
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
