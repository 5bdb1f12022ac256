package com.welvaren.base.plugin.base.utils;

import android.content.Context;

import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;

/**
 * Opens a web page inside the SDK's web page activity.
 */
public class WebLauncher {
    private final Context mContext;
    private final String mUrl;

    /** The third argument is reserved; callers pass null. */
    public WebLauncher(Context context, String url, Object reserved) {
        mContext = context;
        mUrl = url;
    }

    /** Shows the page with the given title on top. */
    public void launch(String title) {
        WelvarenWebViewActivity.open(mContext, mUrl, title);
    }
}
