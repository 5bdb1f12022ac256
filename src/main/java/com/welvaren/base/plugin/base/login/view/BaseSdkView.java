package com.welvaren.base.plugin.base.login.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.action.LoginViewListener;
import com.welvaren.base.plugin.base.utils.DensityUtils;

/**
 * The plumbing the SDK's view bases share: the context, the root layout the screens build in,
 * the layout params they reuse, the listener their actions go to and dp conversion.
 * initView runs once, on the first getRootView(), after the subclass is fully constructed.
 */
public abstract class BaseSdkView {
    protected Context mContext;
    protected RelativeLayout parentLayout;
    protected FrameLayout.LayoutParams mFrameParams;
    protected RelativeLayout.LayoutParams mRelativeParams;
    protected LinearLayout.LayoutParams mLinearParams;
    protected LoginViewListener mViewListener;
    protected boolean mIsLandscape;
    private boolean mInitDone;

    public BaseSdkView(Context context) {
        mContext = context;
        parentLayout = new RelativeLayout(context);
        mIsLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected abstract void initView(Context context);

    public Context getContext() {
        return mContext;
    }

    public void setViewListener(LoginViewListener listener) {
        mViewListener = listener;
    }

    /** The root of this view's screens, built on first use. */
    public View getRootView() {
        if (!mInitDone) {
            mInitDone = true;
            initView(mContext);
        }
        return parentLayout;
    }

    protected void clearAllViews() {
        parentLayout.removeAllViews();
    }

    protected int dpToPx(int dp) {
        return DensityUtils.dpToPx(mContext, dp);
    }
}
