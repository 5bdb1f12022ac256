package com.welvaren.base.plugin.base.login.view.logout.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.view.BaseSdkView;

/**
 * Base of the logout confirmation: the subclass builds the panel (an image, a "continue" and a
 * "log out" button); this class places it and hands the choice to the listener.
 */
public abstract class LogoutViewBase extends BaseSdkView {
    protected View btnFrame, btnClose, btnLogout;
    private LogoutListener mListener;

    /** The player's choice on the logout confirmation. */
    public interface LogoutListener {
        void onContinue();

        void onLogout();
    }

    public LogoutViewBase(Context context) {
        super(context);
    }

    /** Builds the panel, showing the game's image imgName ("" for the default image). */
    public abstract ViewGroup createView(Context context, String imgName);

    public void setLogoutListener(LogoutListener listener) {
        mListener = listener;
    }

    @Override
    public void initView(Context context) {
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.addView(createView(context, WelvarenLocalConfig.sLogoutImgName));
        btnClose.setOnClickListener(v -> mListener.onContinue());
        btnLogout.setOnClickListener(v -> mListener.onLogout());
    }
}
