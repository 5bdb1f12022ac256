/*
 * Builds the forgot-password page by loading the universal page class by name and calling its
 * Context constructor, or uses the nested plain page if that fails. The wrapper passes the
 * listener, the mode and the root-view request on to whichever page it holds. The plain page
 * creates its widgets once in initView and, on each mode change, swaps which of them sit in its
 * layout. Each button click becomes a login-channel action sent to the view listener; submit and
 * resend also carry the typed mail and the current mode.
 */
package com.welvaren.base.plugin.base.login.module.forgotpwd;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.page.view.base.BaseForgetPwdView;
import com.welvaren.base.plugin.base.login.ui.action.LoginChannels;
import com.welvaren.base.plugin.base.login.ui.action.LoginViewListener;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Hosts the forgot-password page: the universal page when its class is on the class path,
 * otherwise a plain page of its own that sends the same actions.
 */
public class ForgotPwdView {
    private static final String UNIVERSAL_VIEW =
            "com.welvaren.customui.universal.forgetpwd.UniversalForgetPwdView";
    private final BaseForgetPwdView mView;

    public ForgotPwdView(Context context) {
        BaseForgetPwdView view;
        try {
            // Catching ReflectiveOperationException covers a missing class, a missing Context
            // constructor, and a constructor that throws. In each of those cases the plain page is
            // used instead.
            view = (BaseForgetPwdView) Class.forName(UNIVERSAL_VIEW)
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            view = new PlainForgetPwdView(context);
        }
        mView = view;
    }

    public void setListener(LoginViewListener listener) {
        mView.setViewListener(listener);
    }

    /** 7 shows the request form, 8 the "mail sent" page. */
    public void setMode(int mode) {
        // Mode 8 shows the resend page and any other value shows the request form. The mode is
        // kept and later sent as loginType with each submit.
        mView.setMode(mode);
    }

    public View getRootView() {
        return mView.getRootView();
    }

    /** Fallback page: a mail field with submit and back, and a "mail sent" page with resend. */
    private static class PlainForgetPwdView extends BaseForgetPwdView {
        private LinearLayout mMain;
        private TextView mTvTitle, mTvHint;
        private EditText mEtMail;
        private Button mBtnSubmit, mBtnResend, mBtnBack;

        PlainForgetPwdView(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
            // All widgets are built here just once. The show methods only detach and re-attach
            // them, so the text typed in the mail field belongs to this single EditText.
            mMain = new LinearLayout(context);
            mMain.setOrientation(LinearLayout.VERTICAL);
            mMain.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
            parentLayout.addView(mMain);
            mTvTitle = new TextView(context);
            mTvTitle.setText(LocaleStrings.getString("找回密碼"));
            mTvHint = new TextView(context);
            mTvHint.setText(LocaleStrings.getString("請登錄email信箱，按照信件內的提示重置您的密碼。"));
            mEtMail = new EditText(context);
            mEtMail.setHint(LocaleStrings.getString("電子郵件"));
            mBtnSubmit = newButton(context, "提交");
            mBtnResend = newButton(context, "重發信件");
            mBtnBack = newButton(context, "返回");
        }

        private Button newButton(Context context, String key) {
            Button btn = new Button(context);
            btn.setText(LocaleStrings.getString(key));
            btn.setOnClickListener(mOnClick);
            return btn;
        }

        @Override
        protected void showForgetPwdView() {
            clearAllViews();
            // Fills the field with the current user name each time the form is shown, replacing
            // whatever was typed before.
            mEtMail.setText(BaseLoginAdapterImpl.sCurrentUserName);
            addAll(mTvTitle, mEtMail, mBtnSubmit, mBtnBack);
        }

        @Override
        protected void showForgetPwdRepeatView() {
            clearAllViews();
            addAll(mTvTitle, mTvHint, mBtnResend, mBtnBack);
        }

        private void addAll(View... views) {
            for (View v : views) {
                mMain.addView(v);
            }
        }

        @Override
        protected void clearAllViews() {
            mMain.removeAllViews();
        }

        /**
         * Back sends the back action with null params. Any other button sends the mail and the
         * mode: the submit button sends the submit action, and the resend button sends the
         * repeat-submit action. For example, after setMode(8), pressing resend sends the repeat
         * action with loginType 8.
         */
        private final View.OnClickListener mOnClick = view -> {
            if (view == mBtnBack) {
                mViewListener.onClick(LoginChannels.getLoginChannel(), LoginChannels.getBackAction(), false, null);
                return;
            }
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("userName", mEtMail.getText().toString().trim());
            params.addObj("loginType", mType);
            mViewListener.onClick(LoginChannels.getLoginChannel(), view == mBtnSubmit
                    ? LoginChannels.getSubmitAction() : LoginChannels.getRepeatSubmitAction(), false, params);
        };
    }
}
