package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Base of an advertising plugin; {@code tag} names the plugin (e.g. "ad_max").
 */
public abstract class AbsAdv {
    protected final String mTag;

    public AbsAdv(String tag) {
        mTag = tag;
    }

    public abstract void init(Activity activity);

    public abstract void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void showBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void closeBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void release();

    public abstract void hasLoadedVideo(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    /** Runs a plugin-specific function; returns whether {@code func} was handled. */
    public abstract boolean invokeExt(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener);
}
