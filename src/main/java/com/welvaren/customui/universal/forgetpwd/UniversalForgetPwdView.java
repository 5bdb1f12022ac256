/*
 * Builds the forgot-password card of the universal login UI and turns its clicks into actions for
 * the login flow. initView creates every child view once and puts the background and the centred
 * card on parentLayout. showForgetPwdView and showForgetPwdRepeatView then clear the card and
 * re-attach a subset of those same views, chained by RelativeLayout rules. The first is the page
 * that asks for an address, and the second is the page shown after mail was sent. The shared click
 * listener turns clicks on the back icon and the two buttons into back, submit or resend actions
 * on mViewListener, passing the trimmed address and mType as parameters.
 */
package com.welvaren.customui.universal.forgetpwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.page.view.base.BaseForgetPwdView;
import com.welvaren.base.plugin.base.login.ui.action.LoginChannels;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.base.plugin.base.utils.ui.component.StyledButton;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

public class UniversalForgetPwdView extends BaseForgetPwdView {
    /**
     * Fixed ids let RelativeLayout rules such as BELOW and ALIGN_LEFT point at a sibling; they
     * need only be unique among the children of mLayoutMain. The back icon and the resend button
     * get none, because no other view is placed relative to them.
     */
    private static final int ID_TV_TITLE = 30001;
    private static final int ID_TV_HINT = 30002;
    private static final int ID_ET_MAIL_NAME = 30003;
    private static final int ID_BTN_SUBMIT = 30004;
    private RelativeLayout mLayoutMain;
    private ImageView mIvBack;
    private TextView mTvTitle, mTvHint;
    private MultiEditText mEtMailName;
    private StyledButton mBtnSubmit;
    /**
     * Shown only on the page after mail was sent. Its label is set once in initView, while
     * mBtnSubmit is relabelled by each page.
     */
    private StyledButton mBtnSubmitRepeat;

    public UniversalForgetPwdView(Context context) {
        super(context);
    }

    /**
     * Creates the views once; the show methods only attach them. Each asset lookup has a fallback:
     * a missing BG_VIEW leaves parentLayout's background as it was, and a missing BG_CENTER gives
     * the card a rounded fill of sRegularBgColor with a 10 dp radius. Texts that differ per page,
     * the hint and the submit label, are left to the show methods.
     */
    @Override
    public void initView(Context context) {
        //背景素材
        Drawable backgroundDrawable = DrawableLoader.getDrawable(UniversalLoginUiConfig.BG_VIEW);
        if (backgroundDrawable != null) {
            parentLayout.setBackground(backgroundDrawable);
        }
        // Uses the orientation-dependent size fixed when UniversalLoginUiConfig was first loaded,
        // for example 340 by 500 dp in portrait or 500 by 340 in landscape.
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);
        parentLayout.setPadding(0, 0, 0, dpToPx(12));

        mLayoutMain = new RelativeLayout(context);
        backgroundDrawable = DrawableLoader.getDrawable(UniversalLoginUiConfig.BG_CENTER);
        if (backgroundDrawable != null) {
            mLayoutMain.setBackground(backgroundDrawable);
        } else {
            ViewStyleUtils.setRoundBackground(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
        }
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH),  dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mIvBack = new ImageView(context);
        mIvBack.setImageDrawable(DrawableLoader.getDrawable(UniversalLoginUiConfig.IC_RETURN));
        mIvBack.setOnClickListener(mOnClickListener);

        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setText(LocaleStrings.getString("找回密碼"));
        // The size is given in pixels via dpToPx, so text scales with screen density but not with
        // the system font-size setting.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        ViewStyleUtils.applyTitleStyle(mTvTitle);

        mTvHint = new TextView(context);
        mTvHint.setId(ID_TV_HINT);
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        mTvHint.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));

        mEtMailName = new MultiEditText(context);
        mEtMailName.setId(ID_ET_MAIL_NAME);
        mEtMailName.setBackground(ViewStyleUtils.createStrokeDrawable(ColorConfig.sInputBarBgColor, ColorConfig.sInputBarStrokeColor, dpToPx(1), dpToPx(8)));
        mEtMailName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        mEtMailName.setType(MultiEditText.InputType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LocaleStrings.getString("電子郵件"));


        mBtnSubmit = CustomComponentManager.createCenterTextButton(context);
        mBtnSubmit.setId(ID_BTN_SUBMIT);
        mBtnSubmit.setCenterStyle();
        mBtnSubmit.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnSubmit.setBackground(ViewStyleUtils.createGradientDrawable(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1), dpToPx(8)));
        mBtnSubmit.setOnClickListener(mOnClickListener);

        mBtnSubmitRepeat = CustomComponentManager.createCenterTextButton(context);
        mBtnSubmitRepeat.setCenterStyle();
        mBtnSubmitRepeat.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnSubmitRepeat.setBackground(ViewStyleUtils.createGradientDrawable(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1), dpToPx(8)));
        mBtnSubmitRepeat.setOnClickListener(mOnClickListener);
        mBtnSubmitRepeat.setText(LocaleStrings.getString("重發信件"));
    }

    @Override
    protected void showForgetPwdView() {
        // Must run first: the same view objects are re-added on every call, and adding a view that
        // still has a parent throws IllegalStateException.
        clearAllViews();

        // Each child gets a fresh LayoutParams, because a view keeps the object passed to addView,
        // and adding rules to a shared one would move views already placed.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_RETURN_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_RETURN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(20);
        mRelativeParams.leftMargin = dpToPx(16);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(20);
        mLayoutMain.addView(mTvTitle, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(24);
        mRelativeParams.leftMargin = dpToPx(24);
        mRelativeParams.rightMargin = dpToPx(24);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        // Prefills the field from sCurrentUserName each time this page is shown, replacing
        // anything typed on an earlier visit.
        mEtMailName.setText(BaseLoginAdapterImpl.sCurrentUserName);

        // Aligning to the field's edges gives the hint, and the button chained below it, the same
        // 24 dp side insets without margins of their own.
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvHint, mRelativeParams);
        mTvHint.setText(LocaleStrings.getString("將向您註冊填寫的email信箱中發送信件"));

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(12);
        mBtnSubmit.setText(LocaleStrings.getString("提交"));
        mLayoutMain.addView(mBtnSubmit, mRelativeParams);
    }

    /**
     * Shows the same header as the first page, but the email field is not attached and the hint
     * sits straight under the title. mEtMailName still holds its text, and the resend click reads
     * it.
     */
    @Override
    protected void showForgetPwdRepeatView() {
        clearAllViews();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_RETURN_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_RETURN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(20);
        mRelativeParams.leftMargin = dpToPx(16);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(20);
        mLayoutMain.addView(mTvTitle, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(24);
        mRelativeParams.leftMargin = dpToPx(24);
        mRelativeParams.rightMargin = dpToPx(24);
        mLayoutMain.addView(mTvHint, mRelativeParams);
        mTvHint.setText(LocaleStrings.getString("請登錄email信箱，按照信件內的提示重置您的密碼。"));

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(12);
        mRelativeParams.bottomMargin = dpToPx(4);
        // The same submit button is relabelled here. On this page its click goes back to the login
        // screen as the back icon does, and sends no mail.
        mBtnSubmit.setText(LocaleStrings.getString("登入"));
        mLayoutMain.addView(mBtnSubmit, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        // Chains under the submit button through ID_BTN_SUBMIT, which is why that button needs an
        // id and the resend button does not.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_SUBMIT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_BTN_SUBMIT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_BTN_SUBMIT);
        mRelativeParams.topMargin = dpToPx(8);
        mRelativeParams.bottomMargin = dpToPx(4);
        mLayoutMain.addView(mBtnSubmitRepeat, mRelativeParams);
    }

    /**
     * mLayoutMain is null until initView runs, so the check lets this be called before the views
     * exist.
     */
    @Override
    protected void clearAllViews() {
        if (mLayoutMain != null) mLayoutMain.removeAllViews();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // With no listener set, every click is ignored.
            if (mViewListener == null) {
                return;
            }
            // The back icon always maps to the back action. The submit button does too when mType
            // equals 8, and this check comes before the submit branch below.
            if (view == mIvBack || (view == mBtnSubmit && mType == 8)) {
                mViewListener.onClick(LoginChannels.getLoginChannel(), LoginChannels.getBackAction(), false, null);
            } else if (view == mBtnSubmit) {
                // Only the submit path validates: an empty address stops here, and checkValid
                // shows a toast.
                if (!checkValid()) {
                    return;
                }
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                // Sends two parameters: userName, the trimmed field text, and loginType, the
                // current mType.
                params.add("userName", mEtMailName.getInputText().trim());
                params.addObj("loginType", mType);
                mViewListener.onClick(LoginChannels.getLoginChannel(), LoginChannels.getSubmitAction(), false, params);
            } else if (view == mBtnSubmitRepeat) {
                // Resend skips checkValid and reuses the address left in mEtMailName from the
                // first page, even though that field is not on screen now.
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("userName", mEtMailName.getInputText().trim());
                params.addObj("loginType", mType);
                mViewListener.onClick(LoginChannels.getLoginChannel(), LoginChannels.getRepeatSubmitAction(), false, params);
            }
        }
    };

    /**
     * Returns false and shows a centred toast when the trimmed input is empty, so an entry of only
     * spaces, such as "   ", also fails. Any other text passes, and the address format is not
     * checked.
     */
    private boolean checkValid() {
        if (Ut.isStringEmpty(mEtMailName.getInputText().trim())) {
            Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請輸入用戶名或郵箱"));
            return false;
        }

        return true;
    }
}
