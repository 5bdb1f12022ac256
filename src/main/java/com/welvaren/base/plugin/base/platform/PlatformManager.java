package com.welvaren.base.plugin.base.platform;

import com.welvaren.base.plugin.base.platform.data.model.BindablePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The third-party platforms offered for sign-in and binding, in display order. By default google,
 * facebook and apple.
 */
public class PlatformManager {
    private static final PlatformManager sInstance = new PlatformManager();

    private List<BindablePlatform> mPlatforms;

    private PlatformManager() {
        setPlatforms("google", "facebook", "apple");
    }

    public static PlatformManager getInstance() {
        return sInstance;
    }

    /** Replaces the list with the given platform codes, in that order; none leaves no platform. */
    public synchronized void setPlatforms(String... names) {
        List<BindablePlatform> platforms = new ArrayList<>();
        for (String name : names) platforms.add(new BindablePlatform(name, true));
        mPlatforms = Collections.unmodifiableList(platforms);
    }

    public synchronized int getPlatformCount() {
        return mPlatforms.size();
    }

    public synchronized List<BindablePlatform> getPlatformList() {
        return mPlatforms;
    }
}
