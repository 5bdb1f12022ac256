/*
 * Bridges the FN SDK's advertising plugin interface to AppLovin MAX rewarded video ads. init must
 * run first: it stores the activity, creates the ad-unit map and starts the SDK, and once the SDK
 * is up it applies the privacy flags from FNToolConfig. loadVideoAd creates an SsjjMaxReward for
 * an ad unit ID and stores it in mRewardAdMap. Its listener clears the loading flag, logs
 * impressions and clicks, and reloads the same unit after the ad is hidden or fails to display.
 * showVideoAD and hasLoadedVideo look units up in that map, and reward results reach the listener
 * from the latest showVideoAD on the UI thread.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.tool.adv.AbsAdv;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvMax extends AbsAdv {
    /**
     * Static so setUid can be called before any instance exists; showVideoAD passes it to the SDK
     * as the user identifier when it is non-empty.
     */
    private static String mUid;
    /** 广告展示 */
    private static final String EVENT_NAME_AD_IMPRESSION = "sy_ad_impression";
    /** 责任广告唯一标示 */
    private static final String KEY_AD_UNIT_ID = "AdUnitID";
    /** 透传广告位自定义字段，进行数据埋点分类 */
    private static final String KEY_AD_PLACEMENT_ID = "AdPlacementId";
    /** 广告点击 */
    private static final String EVENT_NAME_AD_CLICK = "sy_ad_click";

    /**
     * Function name that invokeExt matches exactly to trigger loadVideoAd.
     */
    private static final String FUNC_LOAD_VIDEO_AD = "";
    /** 设置uidToken */
    private static final String FUNC_SET_AD_UID = "fnadv_setAdUid";
    /** 静音广告音频 */
    private static final String FUNC_MUTE_AUDIO = "fnadv_muteAudio";

    /**
     * Set by init; playVideoCallbackOnMainThread posts to this activity's UI thread, so reward
     * callbacks need init to have run.
     */
    private Activity mActivity;

    /**
     * Listener from the most recent showVideoAD call; each later show replaces it, so reward
     * results go to the newest caller.
     */
    private SsjjFNListener rewardListener;
    /**
     * Maps each ad unit ID to its most recently started wrapper; it is created in init, so every
     * lookup needs init to have run first.
     */
    private Map<String, SsjjMaxReward> mRewardAdMap;

    public AdvMax() {
        super("ad_max");
    }

    @Override
    public void init(final Activity activity) {
        mActivity = activity;
        mRewardAdMap = new LinkedHashMap<>();
        // The mediation provider is set on the instance before initializeSdk so the SDK starts in
        // MAX mode.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                List<String> amazonAdUnitIds = configuration.getEnabledAmazonAdUnitIds();
                if (amazonAdUnitIds != null) {
                    for (String amazonAdUnitId : amazonAdUnitIds) {
                        LogUtil.i("是否是测试模式：" + amazonAdUnitId);
                    }
                }
                LogUtil.i("是否是测试模式：" + configuration.isTestModeEnabled() + "," + configuration.getCountryCode());
                // Consent, age and do-not-sell flags are applied only after initialization has
                // finished, using the static values in FNToolConfig.
                AppLovinPrivacySettings.setHasUserConsent(FNToolConfig.hasUserConsent, activity);
                AppLovinPrivacySettings.setIsAgeRestrictedUser(FNToolConfig.isAgeRestrictedUser, activity);
                AppLovinPrivacySettings.setDoNotSell(FNToolConfig.doNotSell, activity);
                // Either the config flag or the presence of the test file opens the mediation
                // debugger and turns on verbose SDK logging.
                if (FNToolConfig.isTest || isHasAdTestFile()) {
                    AppLovinSdk.getInstance(activity).showMediationDebugger();
                    AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
                }
            }
        });
    }

    @Override
    public void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

    }

    @Override
    public void showBannerAD(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds a new wrapper for the unit, wires its listener and starts loading. A null activity
     * aborts the call, and an empty ID falls back to FNToolConfig.rewardId; for example, invokeExt
     * with null params passes an empty ID and so loads the configured default.
     */
    private void loadVideoAd(final Activity activity, String adUnitId) {
        if (activity == null) {
            LogUtil.i("参数错误，activity为空");
            return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = FNToolConfig.rewardId;
        }
        final SsjjMaxReward rewardedAd = new SsjjMaxReward(activity, adUnitId);
        // Final copy of the resolved ID, so the listener can reload the same unit later.
        final String loadRewardId = adUnitId;
        MaxRewardedAdListener listener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                LogUtil.i("onUserRewarded:" + ad.getAdUnitId() + ",coin:" + reward.getAmount());
                SsjjFNParams params = new SsjjFNParams();
                params.put("rewardName", reward.getLabel());
                params.put("rewardAmount", reward.getAmount() + "");
                // State 0 with message "get" carries the reward label and the amount as a string;
                // an amount of 10 becomes "10".
                playVideoCallbackOnMainThread(0, "get", params);
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                LogUtil.i("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                LogUtil.i("onRewardedVideoCompleted");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                LogUtil.i("onAdLoaded");
                // Loading ends here; from now on isReady decides readiness, and hasLoadedVideo may
                // start new loads again.
                rewardedAd.setLoadingState(false);
                // If using MAX Ad Review and this ad loaded through a waterfall, check for 'waterfallInfo'
                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                // Without waterfall data there is nothing more to log.
                if (waterfallInfo == null) return;
                LogUtil.i("Waterfall Name: " + waterfallInfo.getName() + " and Test Name: " + waterfallInfo.getTestName());
                // Log the following from 'waterfallInfo' to confirm correct setup
                LogUtil.i("Waterfall latency was: " + waterfallInfo.getLatencyMillis() + " milliseconds");

                for (MaxNetworkResponseInfo response : waterfallInfo.getNetworkResponses()) {
                    String creativeCredentials = response.getCredentials();
                    MaxError error = response.getError();

                    String log = "Network -> " + response.getMediatedNetwork()
                            + "\n...adLoadState: " + response.getAdLoadState()
                            + "\n...latency: " + response.getLatencyMillis() + " milliseconds"
                            + "\n...credentials: " + creativeCredentials;
                    if (error != null) {
                        log += "\n...error: " + error;
                    }
                    LogUtil.i(log);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                LogUtil.i("onAdDisplayed");

                // Each impression is reported both to the platform event log and to the game event
                // log, with an empty parameter.
                logEventLog(EVENT_NAME_AD_IMPRESSION);
                logYdEvent(EVENT_NAME_AD_IMPRESSION,"");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                LogUtil.i("onAdHidden");
                rewardedAd.setLoadingState(false);
                try {
                    // The shown ad is used up, so its entry is dropped and the same unit reloaded,
                    // which leaves a ready ad for the next showVideoAD; exceptions are only
                    // printed.
                    mRewardAdMap.remove(ad.getAdUnitId());
                    loadVideoAd(activity, loadRewardId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                LogUtil.i("onAdClicked");

                logEventLog(EVENT_NAME_AD_CLICK);
                logYdEvent(EVENT_NAME_AD_CLICK,"");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                LogUtil.i("onAdLoadFail:" + adUnitId + "maxError:" + maxError.getCode());
                LogUtil.i("errorMsg:" + maxError.getMessage());
                // Clearing the flag on failure lets the next hasLoadedVideo call retry the load;
                // no automatic retry happens here.
                rewardedAd.setLoadingState(false);

                // If using MAX Ad Review and this ad loaded through a waterfall, check for 'waterfallInfo'
                MaxAdWaterfallInfo waterfallInfo = maxError.getWaterfall();
                if (waterfallInfo == null) return;
                LogUtil.i("Waterfall Name: " + waterfallInfo.getName() + " and Test Name: " + waterfallInfo.getTestName());
                // Log the following from 'waterfallInfo' to confirm correct setup
                LogUtil.i("Waterfall latency was: " + waterfallInfo.getLatencyMillis() + " milliseconds");

                for (MaxNetworkResponseInfo response : waterfallInfo.getNetworkResponses()) {
                    String creativeCredentials = response.getCredentials();
                    MaxError error = response.getError();

                    String log = "Network -> " + response.getMediatedNetwork()
                            + "\n...adLoadState: " + response.getAdLoadState()
                            + "\n...latency: " + response.getLatencyMillis() + " milliseconds"
                            + "\n...credentials: " + creativeCredentials;
                    if (error != null) {
                        log += "\n...error: " + error;
                    }
                    LogUtil.i(log);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                LogUtil.i("onAdLoadFail:" + ad.getAdUnitId() + "maxError:" + maxError.getCode());
                LogUtil.i("errorMsg:" + maxError.getMessage());
                rewardedAd.setLoadingState(false);
                // Unlike a load failure, a display failure triggers an immediate reload, and the
                // new wrapper replaces the old map entry.
                loadVideoAd(activity, loadRewardId);
            }
        };
        rewardedAd.setListener(listener);
        try {
            LogUtil.i("Start load video ad");
            // Removing before putting moves the key to the end of the LinkedHashMap's insertion
            // order and replaces any older wrapper for the same unit.
            mRewardAdMap.remove(adUnitId);
            mRewardAdMap.put(adUnitId, rewardedAd);
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            // A load that throws leaves the wrapper in the map but not marked as loading, so
            // hasLoadedVideo will try again.
            rewardedAd.setLoadingState(false);
        }
    }

    @Override
    public void closeBannerAD(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

    }

    /**
     * Resolves the ad unit from AdUnitID, or the configured default, and shows it only if its
     * wrapper reports ready. Otherwise the listener gets state 1 with a retry message on the UI
     * thread; this method never starts a load itself.
     */
    @Override
    public void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        rewardListener = listener;
        if (!TextUtils.isEmpty(mUid)) {
            AppLovinSdk.getInstance(activity).setUserIdentifier(mUid);
        }

        String rewardId;
        String placementId = "";
        if (params != null) {
            if (TextUtils.isEmpty(params.get(KEY_AD_UNIT_ID))) {
                rewardId = FNToolConfig.rewardId;
            } else {
                rewardId = params.get(KEY_AD_UNIT_ID);
            }
            // The placement may be null or empty, in which case SsjjMaxReward.showAd shows the ad
            // without a placement.
            placementId = params.get(KEY_AD_PLACEMENT_ID);
        } else {
            rewardId = FNToolConfig.rewardId;
        }
        SsjjMaxReward rewardedAd = mRewardAdMap.get(rewardId);
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd(placementId);
        } else {
            String errorMsg = "视频未加载完成，请稍后重试";
            LogUtil.e(errorMsg);
            playVideoCallbackOnMainThread(1, errorMsg, new SsjjFNParams());
        }
    }

    /**
     * Delivers results to rewardListener on the UI thread of the activity given to init; if no
     * listener is set, the result is dropped.
     */
    private void playVideoCallbackOnMainThread(final int state, final String msg, final SsjjFNParams params) {
        if (rewardListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardListener.onCallback(state, msg, params != null ? params : new SsjjFNParams());
                }
            });
        }
    }

    @Override
    public void release() {

    }

    /**
     * Answers synchronously on the caller's thread with state 0 if the unit's ad is ready, else 1.
     * After answering, a unit that is not ready and not already loading gets a new load, so
     * polling does not restart a load still in progress.
     */
    @Override
    public void hasLoadedVideo(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        String rewardId;
        if (params != null) {
            if (TextUtils.isEmpty(params.get(KEY_AD_UNIT_ID))) {
                rewardId = FNToolConfig.rewardId;
            } else {
                rewardId = params.get(KEY_AD_UNIT_ID);
            }
        } else {
            rewardId = FNToolConfig.rewardId;
        }
        SsjjMaxReward rewardedAd = mRewardAdMap.get(rewardId);
        // With no listener, readiness is only logged and no load is started.
        if (listener == null) {
            LogUtil.e("SsjjFNListener is null! Video is ready ? " + (rewardedAd != null && rewardedAd.isReady()));
            return;
        }
        listener.onCallback(rewardedAd == null || !rewardedAd.isReady() ? 1 : 0, "", new SsjjFNParams());
        if (rewardedAd == null || !rewardedAd.isReady()) {
            if (rewardedAd != null && rewardedAd.isLoading()) {
                LogUtil.i("视频未加载完成,并且视频加载中");
            } else {
                LogUtil.i("视频未加载完成,开始加载：" + rewardId);
                loadVideoAd(activity, rewardId);
            }
        }
    }

    /**
     * Handles plugin extension calls by name. The load function resolves an ID and reports 0 after
     * starting the load, or 1 if the ID is empty or loading throws. The mute and UID names are
     * matched case-insensitively, and for them and for unknown names the method returns false.
     */
    @Override
    public boolean invokeExt(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        boolean bFind = true;
        if (FUNC_LOAD_VIDEO_AD.equals(func)) {
            try {
                String rewardId;
                if (params != null) {
                    if (TextUtils.isEmpty(params.get(KEY_AD_UNIT_ID))) {
                        rewardId = FNToolConfig.rewardId;
                    } else {
                        rewardId = params.get(KEY_AD_UNIT_ID);
                    }
                    if (TextUtils.isEmpty(rewardId)) {
                        if (listener != null) {
                            listener.onCallback(1, "AdUnitID is Empty", null);
                        }
                        return true;
                    }
                } else {
                    // No params means an empty ID, which loadVideoAd replaces with
                    // FNToolConfig.rewardId.
                    rewardId = "";
                }
                loadVideoAd(activity, rewardId);
                if (listener != null) {
                    listener.onCallback(0, "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onCallback(1, e.getMessage(), null);
                }
            }
        } else {
            if (FUNC_MUTE_AUDIO.equalsIgnoreCase(func)) {
                // isMute defaults to false when the parameter is absent.
                mute(activity, params.get("isMute", false));
            } else if (FUNC_SET_AD_UID.equalsIgnoreCase(func)) {
                setAdvUid(activity, params.get("uid"));
            }
            bFind = false;
        }
        return bFind;
    }

    private void mute(Activity activity, boolean isMute) {
        AppLovinSdk.getInstance(activity).getSettings().setMuted(isMute);
    }

    private void setAdvUid(Activity activity, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // The UID is passed as the uid2_token extra parameter; an empty value leaves the
            // setting unchanged.
            AppLovinSdk.getInstance(activity).getSettings().setExtraParameter("uid2_token", uid);
        }
    }

    /**
     * Checks for a file named by SsjjFNUtility.dd at the root of external storage; any Throwable
     * yields false.
     */
    public static boolean isHasAdTestFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        try {
            File file = new File(path + SsjjFNUtility.dd(""));
            return file.exists();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the UID that the next showVideoAD applies; it does not call the SDK directly.
     */
    public static void setUid(String uid) {
        mUid = uid;
    }

    /**
     * Prefers hw_api_logEventLog when it is supported and the name is non-empty, otherwise falls
     * back to hw_api_eventLog if that is supported; when neither is supported, nothing is logged.
     */
    private void logEventLog(String eventName) {
        if (FNSDK.isSupport("hw_api_logEventLog") && !TextUtils.isEmpty(eventName)) {
            FNParam fnParam = new FNParam();
            fnParam.put("hw_param_logEventName", eventName);
            FNSDK.invoke("hw_api_logEventLog", fnParam);
        }
        else if (FNSDK.isSupport("hw_api_eventLog")) {
            FNParam fnParam = new FNParam();
            fnParam.put("hw_param_log_eventName", eventName);
            FNSDK.invoke("hw_api_eventLog", fnParam);
        }
    }

    private void logYdEvent(String eventName,String eventParam) {
        FNLog2Manager.getInstance().logGameEvent(eventName,eventParam);
    }
}
