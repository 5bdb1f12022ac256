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
 * One rewarded ad per ad unit id. Loading fills (except for an empty ad unit id or while
 * {@link #sNoFill} is set) and showing plays the whole ad at once (or fails to display while
 * {@link #sDisplayFails} is set); every callback arrives on the main looper.
 */
public class MaxRewardedAd {
    /** Loads fail with "no fill" and a waterfall in which the one network failed. */
    public static boolean sNoFill;
    /** Showing a ready ad fails to display. */
    public static boolean sDisplayFails;

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private final MaxAd mAd;
    private MaxRewardedAdListener mListener;
    private boolean mReady;
    private String mShownPlacement;

    private MaxRewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
        MaxAdWaterfallInfo waterfall = waterfall(Collections.emptyList());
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
            if (mAdUnitId.isEmpty() || sNoFill) {
                if (l != null) l.onAdLoadFailed(mAdUnitId, mAdUnitId.isEmpty()
                        ? error(-5001, "ad unit id is empty", null) : error(204, "No Fill", noFill()));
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
        final boolean ready = mReady && !sDisplayFails;
        mShownPlacement = placement;
        mReady = false;
        mMain.post(() -> {
            MaxRewardedAdListener l = mListener;
            if (l == null) return;
            if (!ready) {
                l.onAdDisplayFailed(mAd, error(-24, "ad not ready", null));
                return;
            }
            l.onAdDisplayed(mAd);
            l.onRewardedVideoStarted(mAd);
            l.onRewardedVideoCompleted(mAd);
            l.onUserRewarded(mAd, new MaxReward() {
                public String getLabel() { return "coin"; }
                public int getAmount() { return 1; }
            });
            l.onAdHidden(mAd);
        });
    }

    /** The placement of the last show (null when shown without one). */
    public String getShownPlacement() {
        return mShownPlacement;
    }

    private static MaxAdWaterfallInfo waterfall(List<MaxNetworkResponseInfo> responses) {
        return new MaxAdWaterfallInfo() {
            public String getName() { return "stand-in"; }
            public String getTestName() { return ""; }
            public long getLatencyMillis() { return 0; }
            public List<MaxNetworkResponseInfo> getNetworkResponses() { return responses; }
        };
    }

    private static MaxAdWaterfallInfo noFill() {
        MaxError networkError = error(204, "network no fill", null);
        return waterfall(Collections.singletonList(new MaxNetworkResponseInfo() {
            public String getCredentials() { return "{}"; }
            public MaxError getError() { return networkError; }
            public Object getMediatedNetwork() { return "stand-in network"; }
            public Object getAdLoadState() { return "FAILED_TO_LOAD"; }
            public long getLatencyMillis() { return 0; }
        }));
    }

    private static MaxError error(int code, String message, MaxAdWaterfallInfo waterfall) {
        return new MaxError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
            public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
            @Override public String toString() { return code + " " + message; }
        };
    }
}
