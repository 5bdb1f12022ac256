/*
 * Builds a login dialog entirely in code, with four screens that reuse one set of widgets: a main
 * screen of platform buttons plus email and guest buttons, an email login form, an email
 * registration form and a register-and-bind form. initView creates every widget once. Each
 * show...Real method records its screen in mCurrentViewType, calls clearAllViews to detach the
 * widgets, and re-adds the ones it needs with RelativeLayout rules keyed on fixed view ids. Two
 * click listeners route taps, and every action except back first requires the agreement checkbox.
 * Actions end in mViewListener callbacks or base-class calls such as doEmailLogin.
 */
package com.welvaren.customui.universal.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageUtils;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.login.frame.view.base.BaseLoginView;
import com.welvaren.base.plugin.base.login.ui.action.LoginChannels;
import com.welvaren.base.plugin.base.platform.PlatformManager;
import com.welvaren.base.plugin.base.platform.data.model.BindablePlatform;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.base.plugin.base.utils.dialog.DialogUtils;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.base.plugin.base.utils.ui.component.NoScrollListView;
import com.welvaren.base.plugin.base.utils.ui.component.StyledButton;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.List;

/**
 * Extends BaseLoginView and reads and writes its fields directly: parentLayout, mFrameParams,
 * mRelativeParams, mLinearParams, mViewListener, mContext and mIsAutoLogin. mRelativeParams is
 * given a new object before every addView, so each child keeps its own params even though the
 * field is reused.
 */
public class UniversalLoginView extends BaseLoginView {

    /**
     * Records which screen is currently built. It decides what the back icon does, which action
     * the shared confirm button runs, and which password checks checkValid applies.
     */
    private enum ViewType {
        MAIN,
        EMAIL_LOGIN,
        EMAIL_REGISTER,
        EMAIL_BIND_REGISTER
    }

    /**
     * Views created in code have no ids of their own, so these fixed ids let RelativeLayout rules
     * such as BELOW and ALIGN_LEFT refer to them. They must stay distinct from one another and
     * from AccountItem's 10000.
     */
    private static final int ID_LAYOUT_MAIN = 10001;
    private static final int ID_TV_TITLE = 10002;
    private static final int ID_SV_CONTENT = 10003;
    private static final int ID_LV_LOGIN_WAY = 10004;
    private static final int ID_VIEW_DIV_LINE = 10005;
    private static final int ID_BTN_EMAIL_LOGIN = 10006;
    private static final int ID_BTN_GUEST_LOGIN = 10007;
    private static final int ID_CB_PROTOCOL = 10008;
    private static final int ID_ET_MAIL_NAME = 10009;
    private static final int ID_ET_MAIL_PASSWORD = 10010;
    private static final int ID_BTN_CONFIRM = 10011;
    private static final int ID_TV_FORGET_PWD = 10012;

    /**
     * Starts at MAIN and is set again as the first step of each show...Real method.
     */
    private ViewType mCurrentViewType = ViewType.MAIN;

    private RelativeLayout mLayoutMain;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private ScrollView mSvContent;
    private RelativeLayout mRlContent;
    private CheckBox mCbCheckProtocol;
    private TextView mTvProtocol;
    private NoScrollListView mLvLoginWay;
    private DivLineView mDivLine;

    /**
     * Each widget is created once in initView and moved from screen to screen. A view can have
     * only one parent, so clearAllViews must detach it before another screen adds it.
     */
    private StyledButton mBtnEmailLogin;
    private StyledButton mBtnGuestLogin;
    private StyledButton mBtnRegister;

    private MultiEditText mEtMailName;
    private MultiEditText mEtMailPassword;

    /**
     * Shared by the email login, register and bind-register screens; its label and the action it
     * starts depend on mCurrentViewType.
     */
    private StyledButton mBtnConfirm;

    private TextView mTvForgetPwd;

    public UniversalLoginView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // Fixes the outer container to the unified width and height, with both sizes given in dp
        // and converted.
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);

        mLayoutMain = new RelativeLayout(context);
        mLayoutMain.setId(ID_LAYOUT_MAIN);
        mLayoutMain.setPadding(dpToPx(16), 0, dpToPx(16), 0);

        // Both backgrounds are optional assets. A missing outer image leaves parentLayout's
        // background as it was, while a missing center image falls back to a rounded fill in the
        // regular background color with a 10 dp radius.
        Drawable bgViewDrawable = DrawableLoader.getDrawable("bg_view.png");
        if (bgViewDrawable != null) {
            parentLayout.setBackground(bgViewDrawable);
        }

        Drawable bgCenterDrawable = DrawableLoader.getDrawable("bg_center.png");
        if (bgCenterDrawable != null) {
            mLayoutMain.setBackground(bgCenterDrawable);
        } else {
            ViewStyleUtils.setRoundBackground(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
        }

        // The back icon shares mOnClickListener. It is added on the email login, register and
        // bind-register screens but never on the main screen.
        mIvBack = new ImageView(context);
        mIvBack.setImageDrawable(DrawableLoader.getDrawable("icon_return.png"));
        mIvBack.setOnClickListener(mOnClickListener);

        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        ViewStyleUtils.applyTitleStyle(mTvTitle);

        mSvContent = new ScrollView(context);
        mSvContent.setId(ID_SV_CONTENT);
        mSvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mSvContent.setScrollbarFadingEnabled(false);

        mRlContent = new RelativeLayout(context);

        // ThirdLoginWayAdapter supplies one row per platform reported by PlatformManager. The
        // divider, selector, fading edge and scroll bar are all cleared so the rows look like
        // separate buttons with no list styling.
        mLvLoginWay = new NoScrollListView(context);
        mLvLoginWay.setId(ID_LV_LOGIN_WAY);
        mLvLoginWay.setAdapter(new ThirdLoginWayAdapter());
        mLvLoginWay.setDivider(null);
        mLvLoginWay.setCacheColorHint(Color.TRANSPARENT);
        mLvLoginWay.setFadingEdgeLength(0);
        mLvLoginWay.setVerticalScrollBarEnabled(false);
        mLvLoginWay.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mDivLine = new DivLineView(context);
        mDivLine.setId(ID_VIEW_DIV_LINE);
        mDivLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mDivLine.setLineColor(ColorConfig.sPrimaryDividerColor);
        mDivLine.setTitleColor(ColorConfig.sPrimaryDividerColor);

        // The email and guest buttons share one background style, a 1 dp stroke with a 16 dp
        // radius, and differ only in text color, icon and label.
        mBtnEmailLogin = CustomComponentManager.createLeftIconTextButton(context);
        mBtnEmailLogin.setOnClickListener(mOnClickListener);
        mBtnEmailLogin.setId(ID_BTN_EMAIL_LOGIN);
        mBtnEmailLogin.setContentDescription("view_login_btn_email");
        mBtnEmailLogin.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mBtnEmailLogin.setBackgroundStyle(ColorConfig.sRegularBtnBgColor, ColorConfig.sPrimaryBtnStrokeColor, DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 16));
        mBtnEmailLogin.setIcon(DrawableLoader.getDrawable("icon_mail.png"));
        mBtnEmailLogin.setText(LocaleStrings.getString("郵件"));

        mBtnGuestLogin = CustomComponentManager.createLeftIconTextButton(context);
        mBtnGuestLogin.setContentDescription("view_login_btn_guest");
        mBtnGuestLogin.setOnClickListener(mOnClickListener);
        mBtnGuestLogin.setId(ID_BTN_GUEST_LOGIN);
        mBtnGuestLogin.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        mBtnGuestLogin.setBackgroundStyle(ColorConfig.sRegularBtnBgColor, ColorConfig.sPrimaryBtnStrokeColor, DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 16));
        mBtnGuestLogin.setIcon(DrawableLoader.getDrawable("icon_guest.png"));
        mBtnGuestLogin.setText(LocaleStrings.getString("遊客"));

        mCbCheckProtocol = new CheckBox(context);
        mCbCheckProtocol.setId(ID_CB_PROTOCOL);
        // The default check mark is removed, and the box is drawn entirely by a state background
        // built from the checked and unchecked images.
        mCbCheckProtocol.setButtonDrawable(null);
        mCbCheckProtocol.setBackground(ViewStyleUtils.createCheckStateDrawable(DrawableLoader.getDrawable("login_btn_checked.png"),
                DrawableLoader.getDrawable("login_btn_unchecked.png")));
        // Starts from the flag read with the same file and key names that the listener below
        // writes, falling back to false, so the choice is shared by every screen.
        mCbCheckProtocol.setChecked(Ut.getBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", false));
        mCbCheckProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
                } else {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", false);
                }
            }
        });

        mTvProtocol = new TextView(context);
        // Russian gets a 9 dp text size instead of 10. Arabic text is right-aligned, which matches
        // the screens that move the checkbox to the right edge for the same language.
        if ("ru".equals(LanguageUtils.getCurrentLanguage())) {
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
        } else {
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        }
        mTvProtocol.setLineSpacing(0, 1.3f);
        if ("ar".equals(LanguageUtils.getCurrentLanguage())) {
            mTvProtocol.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            mTvProtocol.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        mEtMailName = new MultiEditText(context);
        mEtMailName.setId(ID_ET_MAIL_NAME);
        mEtMailName.setBackground(ViewStyleUtils.createStrokeDrawable(ColorConfig.sInputBarBgColor,
                ColorConfig.sInputBarStrokeColor, dpToPx(1), dpToPx(8)));
        mEtMailName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        // Clearing the account field also empties the password, so a password left from a
        // previously chosen account is never paired with a different or empty name.
        mEtMailName.setCleanBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtMailName.setText("");
                mEtMailPassword.setText("");
            }
        });
        // The drop-down lists saved email accounts through AccountAdapter, which refetches
        // BaseLoginAdapterImpl's email user list each time it is notified of a change.
        mEtMailName.setDropDownBoxListAdapter(new AccountAdapter(BaseLoginAdapterImpl.getInstance().getEmailUserList()));
        mEtMailName.setType(MultiEditText.InputType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.addInputWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the name lowers mIsAutoLogin. AccountItem raises that flag when a
                // saved account with a stored password is picked, so once the user types, the
                // entry no longer counts as that saved selection.
                mIsAutoLogin = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtMailPassword = new MultiEditText(context);
        mEtMailPassword.setId(ID_ET_MAIL_PASSWORD);
        mEtMailPassword.setBackground(ViewStyleUtils.createStrokeDrawable(ColorConfig.sInputBarBgColor,
                ColorConfig.sInputBarStrokeColor, dpToPx(1), dpToPx(8)));
        mEtMailPassword.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        mEtMailPassword.addInputWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each password edit calls resetState and lowers the auto-login flag. As a result,
                // typing over the mask placeholder that AccountItem puts in the field ends the
                // saved-account state.
                mEtMailPassword.resetState();
                mIsAutoLogin = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtMailPassword.setHint(LocaleStrings.getString("密碼"));

        mBtnConfirm = CustomComponentManager.createCenterTextButton(context);
        mBtnConfirm.setId(ID_BTN_CONFIRM);
        mBtnConfirm.setCenterStyle();
        mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        // The confirm button gets a gradient between the main and sub button colors, with a 1 dp
        // stroke and an 8 dp radius, instead of the flat style used by the login-way buttons.
        mBtnConfirm.setBackground(ViewStyleUtils.createGradientDrawable(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor,
                ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1), dpToPx(8)));
        mBtnConfirm.setOnClickListener(mOnClickListener);

        mTvForgetPwd = new TextView(context);
        mTvForgetPwd.setId(ID_TV_FORGET_PWD);
        mTvForgetPwd.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        mTvForgetPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mTvForgetPwd.setText(LocaleStrings.getString("忘記密碼?"));
        mTvForgetPwd.setOnClickListener(mOnClickListener);

        // The register button shows an icon above 10 dp text with no background, no padding and no
        // press effect, so it sits as a light entry under the email login form.
        mBtnRegister = CustomComponentManager.createCenterIconTextButton(context);
        mBtnRegister.setIconSize(dpToPx(UniversalLoginUiConfig.ICON_REGISTER_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_REGISTER_HEIGHT));
        mBtnRegister.setContentPadding(0, 0, 0, 0);
        mBtnRegister.setIcon(DrawableLoader.getDrawable("icon_register.png"));
        mBtnRegister.setText(LocaleStrings.getString("註冊新帳號"));
        mBtnRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mBtnRegister.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        mBtnRegister.setBackground(null);
        mBtnRegister.setPressEffectEnabled(false);
        mBtnRegister.setOnClickListener(mOnClickListener);
    }

    /**
     * Routes every tap except those on the platform buttons. While mViewListener is null nothing
     * happens at all, back included. Back is handled before the agreement check, so it works with
     * the box unchecked. Register returns to email login, email login returns to the main screen,
     * and bind-register asks BaseLoginAdapterImpl.showBack to close.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mViewListener == null) {
                return;
            }
            if (v == mIvBack) {
                if (mCurrentViewType == ViewType.EMAIL_REGISTER) {
                    showEmailLoginView();
                } else if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    showMainLoginView();
                } else if (mCurrentViewType == ViewType.EMAIL_BIND_REGISTER) {
                    //返回时直接关闭bindui
                    BaseLoginAdapterImpl.getInstance().showBack();
                }
                return;
            }
            // Every other action needs the agreement box checked. Otherwise the localized reminder
            // is passed to Ut.toastCenterRoundRectMsg and nothing else runs. Example: with the box
            // unchecked, tapping guest produces only the reminder and no guest login call.
            if (v == mCbCheckProtocol || mCbCheckProtocol.isChecked()) {
                if (v == mBtnEmailLogin) {
                    showEmailLoginView();
                } else if (v == mBtnGuestLogin) {
                    mViewListener.onClick(LoginChannels.loginView(), LoginChannels.guestLogin(), false, null);
                } else if (v == mBtnConfirm) {
                    // checkValid shows its own message, so a failed check just stops here.
                    if (!checkValid()) {
                        return;
                    }
                    BaseLoginAdapterImpl.sCurrentUserName = mEtMailName.getInputText().trim();
                    if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
                        doEmailLogin(mEtMailName.getInputText().trim(), mEtMailPassword.getInputText().trim());
                    } else {
                        doEmailRegister(mEtMailName.getInputText().trim(), mEtMailPassword.getInputText().trim(), "", "");
                    }
                } else if (v == mBtnRegister) {
                    showRegisterView();
                } else if (v == mTvForgetPwd) {
                    mViewListener.onClick(LoginChannels.loginView(), LoginChannels.forgetPassword(), false, null);
                }
            } else {
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請先閱讀用戶協議和隱私協議，並將其選中"));
            }
        }
    };

    /**
     * Handles the platform buttons built by ThirdBtnListItem. These buttons do not go through
     * mOnClickListener, so this listener checks the agreement box itself. It then reads the
     * platform name that ThirdLoginWayAdapter stored as the button's tag.
     */
    private View.OnClickListener mOnClickThirdBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mCbCheckProtocol.isChecked()) {
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請先閱讀用戶協議和隱私協議，並將其選中"));
                return;
            }

            String platformCode = v.getTag().toString();
            if (Ut.isStringEmpty(platformCode)) {
                return;
            }
            // Each known platform name maps to its submit method. An unknown name falls to default
            // and does nothing, and an empty name has already returned above.
            switch (platformCode) {
                case "google":
                    doGSubmit();
                    break;
                case "apple":
                    doAppleSubmit();
                    break;
                case "facebook":
                    doFBSubmit();
                    break;
                case "twitter":
                    doTwitterSubmit();
                    break;
                case "vk":
                    doVKSubmit();
                    break;
                case "huawei":
                    doHuaWeiSubmit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * UI section
     */

    @Override
    protected void clearAllViews() {

        // Runs the base cleanup first, then detaches every child of the three containers this
        // class owns. The show methods reuse the same view instances, and Android refuses to add a
        // view that already has a parent, so this must run before any of them adds views. The
        // scroll position is reset to the top so a new screen does not open part-way down.
        super.clearAllViews();

        if (mLayoutMain != null) {
            mLayoutMain.removeAllViews();
        }
        if (mSvContent != null) {
            mSvContent.scrollTo(0, 0);
            mSvContent.removeAllViews();
        }
        if (mRlContent != null) {
            mRlContent.removeAllViews();
        }
    }

    @Override
    public void showRegisterViewReal() {
        // Builds the registration form. The card, back icon and title go into mLayoutMain. Name,
        // password and the agreement row are stacked inside a fixed-height scroll view, and the
        // confirm button goes below that scroll view.
        mCurrentViewType = ViewType.EMAIL_REGISTER;
        clearAllViews();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        // The back icon is 12 by 28 dp in the card's top-left corner with a 12 dp top margin;
        // every screen that shows it uses the same size and margin.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(LocaleStrings.getString("註冊新帳號"));

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.LAYOUT_LOGIN_REG_SCROLL_VIEW_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        // A ScrollView holds a single direct child, so the fields are stacked in mRlContent, which
        // matches the parent's width and wraps its height so the content can scroll once it grows
        // past the scroll view.
        mLinearParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlContent.addView(mEtMailName, mRelativeParams);
        // The registration screens have no saved-account drop-down. Both fields are emptied so
        // that input from the previous screen does not carry over.
        mEtMailName.setType(MultiEditText.InputType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LocaleStrings.getString("電子郵件"));
        mEtMailName.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mRlContent.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.InputType.TYPE_NORMAL);
        mEtMailPassword.setText("");

        // The agreement text is rebuilt, and both the text and the checkbox are placed 12 dp below
        // the password field. The text's leading spaces leave room for the checkbox, which
        // overlaps the start of the text.
        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mRlContent.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_CHECK_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_CHECK_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        if ("ar".equals(LanguageUtils.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        }
        mRelativeParams.topMargin = dpToPx(12);
        mRlContent.addView(mCbCheckProtocol, mRelativeParams);

        // The confirm button hangs below the scroll view instead of inside it, so it stays visible
        // while the fields scroll.
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(LocaleStrings.getString("註冊"));
    }

    @Override
    public void showBindRegViewReal() {
        // Lays out the same form as showRegisterViewReal. Only mCurrentViewType and the confirm
        // label differ, so back closes the bind UI instead of returning to email login, while
        // confirm still calls doEmailRegister.
        mCurrentViewType = ViewType.EMAIL_BIND_REGISTER;
        clearAllViews();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(LocaleStrings.getString("註冊新帳號"));

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.LAYOUT_LOGIN_REG_SCROLL_VIEW_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        mLinearParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlContent.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.InputType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LocaleStrings.getString("電子郵件"));
        mEtMailName.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mRlContent.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.InputType.TYPE_NORMAL);
        mEtMailPassword.setText("");

        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mRlContent.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_CHECK_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_CHECK_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        if ("ar".equals(LanguageUtils.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        }
        mRelativeParams.topMargin = dpToPx(12);
        mRlContent.addView(mCbCheckProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(LocaleStrings.getString("註冊並綁定"));
    }

    @Override
    public void clearPassword() {
        // Empties only the password field; the null check covers calls made before initView has
        // created it.
        if (mEtMailPassword != null) {
            mEtMailPassword.setText("");
        }
    }

    @Override
    public void showMainLoginView() {

        if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {  // 屏蔽对于越南审核地区的快速登录，只保留帐号登录
            // Back from email login calls this method again, so in this mode the user stays on the
            // email screen. The two removals rely on the divider and register button already being
            // attached to mLayoutMain when showEmailLoginView returns. Every other case defers to
            // the base class.
            showEmailLoginView();
            if (mLayoutMain != null) {
                if (mDivLine != null) {
                    mLayoutMain.removeView(mDivLine);
                }
                if (mBtnRegister != null) {
                    mLayoutMain.removeView(mBtnRegister);
                }
            }
        } else {
            super.showMainLoginView();
        }
    }

    @Override
    public void showMainLoginViewReal() {
        // Builds the main screen. A scroll view holds the platform list, a labelled divider, and
        // the email and guest buttons side by side. The agreement text and checkbox sit below the
        // scroll view, directly in mLayoutMain. No back icon is added on this screen.
        mCurrentViewType = ViewType.MAIN;
        clearAllViews();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);

        mTvTitle.setText(LocaleStrings.getString("登錄"));
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.LAYOUT_LOGIN_MAIN_SCROLL_VIEW_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        mLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRlContent.addView(mLvLoginWay, mRelativeParams);

        mDivLine.setText(LocaleStrings.getString("或者"));
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LV_LOGIN_WAY);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(4);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRelativeParams.rightMargin = dpToPx(4);
        mRlContent.addView(mDivLine, mRelativeParams);

        // Both buttons use BTN_LOGIN_WIDTH2 and hang below the divider, one aligned to its left
        // edge and one to its right, which forms a single row. The matching 4 dp right margins on
        // the divider and the guest button keep their right edges in line.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.BTN_LOGIN_WIDTH2), dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_VIEW_DIV_LINE);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRlContent.addView(mBtnEmailLogin, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.BTN_LOGIN_WIDTH2), dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_VIEW_DIV_LINE);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRelativeParams.rightMargin = dpToPx(4);
        mRlContent.addView(mBtnGuestLogin, mRelativeParams);

        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_CHECK_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_CHECK_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        // Here the checkbox aligns to a card edge instead of to a field, because the agreement row
        // belongs to mLayoutMain and not to the scroll content.
        if ("ar".equals(LanguageUtils.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);
    }

    @Override
    public void showEmailLoginViewReal() {
        // Builds the email login form directly in mLayoutMain without the scroll view. The name
        // field gets the saved-account drop-down, which is refreshed after the field is cleared.
        mCurrentViewType = ViewType.EMAIL_LOGIN;
        clearAllViews();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(LocaleStrings.getString("郵件登錄"));

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.InputType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.setHint(LocaleStrings.getString("電子郵件地址"));
        mEtMailName.setText("");
        mEtMailName.refreshDropDown();

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.EDITTEXT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.InputType.TYPE_PASSWORD_CHANGEABLE);
        mEtMailPassword.setText("");

        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_CHECK_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_CHECK_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        if ("ar".equals(LanguageUtils.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        }
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        // Confirm is positioned 46 dp below the password field instead of below the agreement row,
        // leaving room for that row, which sits 8 dp under the password.
        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(46);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(LocaleStrings.getString("進入遊戲"));

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_CONFIRM);
        mRelativeParams.topMargin = dpToPx(10);
        // The divider is reused here with empty text as a plain separator. Register sits on its
        // left and forgot-password on its right beneath it.
        mLayoutMain.addView(mDivLine, mRelativeParams);
        mDivLine.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(6);
        mLayoutMain.addView(mBtnRegister, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mTvForgetPwd, mRelativeParams);
    }

    private void initProtocolContent() {
        // Rebuilt on every screen. The text starts with eight spaces so the checkbox laid over the
        // start of the row hides no words. Each agreement title becomes one clickable span across
        // its full length. The span reports its document through mViewListener and is drawn in the
        // special text color without an underline.
        final String content1 = "        " + LocaleStrings.getString("我同意");
        SpannableString s1 = new SpannableString(LocaleStrings.getString("《用戶協議》"));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mViewListener.onClick(LoginChannels.loginView(), LoginChannels.userAgreement(), false, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                ds.setUnderlineText(false);
            }
        };
        s1.setSpan(clickableSpan1, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String content2 = LocaleStrings.getString("和");
        SpannableString s2 = new SpannableString(LocaleStrings.getString("《隱私政策》"));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mViewListener.onClick(LoginChannels.loginView(), LoginChannels.privacyPolicy(), false, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                ds.setUnderlineText(false);
            }
        };
        s2.setSpan(clickableSpan2, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod. The fully
        // transparent highlight keeps a pressed span from flashing a background.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol.setHighlightColor(Color.parseColor("#00000000"));
        // Korean places the agreeing phrase after the two titles instead of before them, keeping
        // the same eight-space lead. Other languages use the order: lead phrase, first title,
        // joining word, second title, with single spaces around the joining word.
        if ("ko".equals(LanguageUtils.getCurrentLanguage())) {
            mTvProtocol.setText("        ");
            mTvProtocol.append(s1);
            mTvProtocol.append(" " + content2 + " ");
            mTvProtocol.append(s2);
            mTvProtocol.append(LocaleStrings.getString("我同意"));
        } else {
            mTvProtocol.setText(content1 + " ");
            mTvProtocol.append(s1);
            mTvProtocol.append(" " + content2 + " ");
            mTvProtocol.append(s2);
        }
    }


    /**
     * data section
     */

    private class AccountAdapter extends MultiEditText.DropDownAdapter {

        public AccountAdapter(List<UserInfo> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the row's AccountItem through the view tag. The user is cleared before
            // binding, so a recycled row never keeps its previous account when the position is out
            // of range or the entry is null. Such a row keeps its old label, but clicking it only
            // hides the drop-down.
            AccountItem item;
            View view;
            if (convertView == null) {
                item = new AccountItem(UniversalLoginView.this.getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                view = convertView;
                item = (AccountItem) view.getTag();
            }

            item.user = null;
            if (mList != null && position < mList.size()) {
                UserInfo user = mList.get(position);
                if (user != null) {
                    item.user = user;
                    item.tvName.setText(user.getDisplayName());
                }
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Refetches the email user list before notifying, so a change such as a deleted
            // account appears without replacing the adapter.
            mList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
            super.notifyDataSetChanged();
        }
    }

    private class AccountItem {

        /**
         * This id only needs to be unique within the row, where tvName is laid out LEFT_OF it.
         */
        private static final int ID_IV_CLEAN = 10000;

        final RelativeLayout layoutItem;

        TextView tvName;
        ImageView ivClean;
        private RelativeLayout.LayoutParams mLayoutParams;

        UserInfo user = null;

        AccountItem(final Context context) {
            layoutItem = new RelativeLayout(context);
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a saved account fills in the name. A stored non-empty password is
                    // shown as PSW_MASK instead of the real value, and mIsAutoLogin is raised. The
                    // flag is set after both setText calls, so it cannot be undone if those calls
                    // reach the input watchers, which lower it on every edit. An account without a
                    // password leaves the field empty and the flag down. The drop-down closes in
                    // every case.
                    if (user != null) {
                        mEtMailName.setText(user.userName);
                        if (!Ut.isStringEmpty(user.password)) {
                            mEtMailPassword.setText(PSW_MASK);
                            mIsAutoLogin = true;
                        } else {
                            mEtMailPassword.setText("");
                            mIsAutoLogin = false;
                        }
                    }
                    mEtMailName.hideDropDown();
                }
            });
            // Each row is a fixed 36 dp tall and uses AbsListView params because the row is a list
            // item.
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(36)));
            {
                ivClean = new ImageView(context);
                ivClean.setId(ID_IV_CLEAN);
                ivClean.setImageDrawable(DrawableLoader.getDrawable("btn_clean.png"));
                ivClean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation, naming the account. On confirm it hands the
                        // UserInfo to mViewListener under the key deleteUser together with the
                        // delete-user action, then refreshes the drop-down even if no listener is
                        // set. Cancel has no listener.
                        DialogUtils.createDialog(DialogUtils.DialogType.TYPE_ONE, (Activity) context, LocaleStrings.getString("提示"),
                                LocaleStrings.getString("確定刪除用戶") + user.userName + "?",
                                LocaleStrings.getString("確定"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mViewListener != null) {
                                            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                            params.addObj("deleteUser", user);
                                            mViewListener.onClick(LoginChannels.loginView(), LoginChannels.actionDeleteUser(), false, params);
                                        }
                                        mEtMailName.refreshDropDown();
                                    }
                                }, LocaleStrings.getString("取消"), null).show();
                    }
                });
                mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_CLEAN_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_CLEAN_HEIGHT));
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mLayoutParams.rightMargin = dpToPx(12);
                layoutItem.addView(ivClean, mLayoutParams);
            }

            {
                tvName = new TextView(context);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
                tvName.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
                tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // The name fills the space between the row's left edge, after a 12 dp margin, and
                // the clean icon, and spans the row's full height so its vertical centering lines
                // up with the icon.
                mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_IV_CLEAN);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLayoutParams.leftMargin = dpToPx(12);
                layoutItem.addView(tvName, mLayoutParams);
            }
        }
    }

    private class ThirdLoginWayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes directly from PlatformManager, so the list shows as many buttons
            // as it reports platforms.
            return PlatformManager.getInstance().getPlatformCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThirdBtnListItem item;
            View view;
            if (convertView == null) {
                item = new ThirdBtnListItem(getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                view = convertView;
                item = (ThirdBtnListItem) view.getTag();
            }
            // Binds the platform at this position to the row's button. CustomComponentManager
            // styles the button from the platform name, and the same name goes into the tag that
            // mOnClickThirdBtnListener switches on. If the list is empty or the position is past
            // getPlatformCount, a recycled button keeps its old content.
            List<BindablePlatform> platformList = PlatformManager.getInstance().getPlatformList();
            if (platformList != null && !platformList.isEmpty() && position < PlatformManager.getInstance().getPlatformCount()) {
                BindablePlatform platform = platformList.get(position);
                CustomComponentManager.setThirdLoginBtnInfo(mContext, item.button, platform.getPlatformName(), false);
                item.button.setTag(platform.getPlatformName());
            }
            return view;
        }
    }

    private class ThirdBtnListItem {

        /**
         * Wraps one button in a row that matches the list's width, so the button can keep its
         * fixed BTN_LOGIN_WIDTH1 width, 3 dp vertical margins and 1 dp side margins.
         */
        final FrameLayout layoutItem;
        final StyledButton button;

        public ThirdBtnListItem(Context context) {
            layoutItem = new FrameLayout(context);
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            button = CustomComponentManager.createLeftIconTextButton(context);
            button.setOnClickListener(mOnClickThirdBtnListener);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.BTN_LOGIN_WIDTH1), dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
            buttonParams.topMargin = buttonParams.bottomMargin = dpToPx(3);
            buttonParams.leftMargin = buttonParams.rightMargin = dpToPx(1);
            layoutItem.addView(button, buttonParams);
        }
    }

    private boolean checkValid() {
        if (Ut.isStringEmpty(mEtMailName.getInputText().trim())) {
            Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請輸入用戶名或郵箱"));
            return false;
        }

        if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
            if (Ut.isStringEmpty(mEtMailPassword.getInputText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請輸入密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
            if (!checkPsw(mEtMailPassword.getInputText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請輸入6-32位密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
        } else if (mCurrentViewType == ViewType.EMAIL_REGISTER || mCurrentViewType == ViewType.EMAIL_BIND_REGISTER) {
            if (Ut.isStringEmpty(mEtMailPassword.getInputText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請輸入密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
            if (!checkPsw(mEtMailPassword.getInputText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("請輸入6-32位密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * The bounds are inclusive: lengths 6 and 32 pass, while 5 and 33 fail. Length counts UTF-16
     * units, so a character outside the basic plane counts as two.
     */
    private boolean checkPsw(String pswStr) {
        return pswStr.length() >= 6 && pswStr.length() <= 32;
    }


}
