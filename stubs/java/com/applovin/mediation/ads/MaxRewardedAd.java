// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt here)
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One rewarded ad per ad unit id. Loading always fills (except for an empty ad unit id) and
 * showing plays the whole ad at once; every callback arrives on the main looper.
 */
public class MaxRewardedAd {
    /** The reward every shown ad grants. */
    public static final String REWARD_LABEL = "coin";
    public static final int REWARD_AMOUNT = 1;

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private final MaxAd mAd;
    private MaxRewardedAdListener mListener;
    private boolean mReady;

    private MaxRewardedAd(String adUnitId) {
        mAdUnitId = adUnitId == null ? "" : adUnitId;
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo() {
            public String getName() { return "stand-in"; }
            public String getTestName() { return ""; }
            public long getLatencyMillis() { return 0; }
            public List<MaxNetworkResponseInfo> getNetworkResponses() { return Collections.emptyList(); }
        };
        mAd = new MaxAd() {
            public String getAdUnitId() { return mAdUnitId; }
            public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
        };
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId == null ? "" : adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    public void loadAd() {
        mMain.post(() -> {
            MaxRewardedAdListener l = mListener;
            if (mAdUnitId.isEmpty()) {
                if (l != null) l.onAdLoadFailed(mAdUnitId, error(-5001, "ad unit id is empty"));
                return;
            }
            mReady = true;
            if (l != null) l.onAdLoaded(mAd);
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        final boolean ready = mReady;
        mReady = false;
        mMain.post(() -> {
            MaxRewardedAdListener l = mListener;
            if (l == null) return;
            if (!ready) {
                l.onAdDisplayFailed(mAd, error(-24, "ad not ready"));
                return;
            }
            l.onAdDisplayed(mAd);
            l.onRewardedVideoStarted(mAd);
            l.onRewardedVideoCompleted(mAd);
            l.onUserRewarded(mAd, new MaxReward() {
                public String getLabel() { return REWARD_LABEL; }
                public int getAmount() { return REWARD_AMOUNT; }
            });
            l.onAdHidden(mAd);
        });
    }

    private static MaxError error(int code, String message) {
        return new MaxError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
            public MaxAdWaterfallInfo getWaterfall() { return null; }
            @Override public String toString() { return code + " " + message; }
        };
    }
}
