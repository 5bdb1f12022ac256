package com.welvaren.base.plugin.base.login.view.protocol.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.view.BaseSdkView;
import com.welvaren.base.plugin.base.utils.ui.component.StyledButton;

/**
 * Base of the agreement page: two protocol entries that open in the SDK web page, and agree /
 * disagree buttons. Agreeing is remembered, so the page need not be shown again.
 */
public abstract class ProtocolViewBase extends BaseSdkView {
    private static final String PREFS = "welvaren_protocol";
    private static final String KEY_AGREED = "agreed";

    protected LinearLayout mRootLayout;
    protected View mProtocolOne, mProtocolTwo;
    protected StyledButton mBtnAgree, mBtnDisAgree;
    private ProtocolListener mListener;

    /** The player's answer to the agreement page. */
    public interface ProtocolListener {
        void onAgree();

        void onDisagree();
    }

    public ProtocolViewBase(Context context) {
        super(context);
    }

    protected abstract String getProtocolOneUrl();

    protected abstract String getProtocolTwoUrl();

    public void setProtocolListener(ProtocolListener listener) {
        mListener = listener;
    }

    /** Whether the player has agreed on this device. */
    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /** The page is built in mRootLayout rather than the shared parent layout. */
    @Override
    public View getRootView() {
        super.getRootView();
        return mRootLayout;
    }

    protected View.OnClickListener mOnClick = view -> {
        if (view == mProtocolOne) {
            WelvarenWebViewActivity.open(mContext, getProtocolOneUrl(), LocaleStrings.getString("用戶協議"));
        } else if (view == mProtocolTwo) {
            WelvarenWebViewActivity.open(mContext, getProtocolTwoUrl(), LocaleStrings.getString("隱私協議"));
        } else if (view == mBtnAgree) {
            mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
            mListener.onAgree();
        } else if (view == mBtnDisAgree) {
            mListener.onDisagree();
        }
    };
}
