/*
 * Builds the screen that asks the player to accept the user and privacy agreements. It has a
 * fixed-size outer background, a card with a title, a content box, and a row of two buttons. The
 * content box holds explanatory text and two tappable agreement rows separated by dividers.
 * initView runs five steps in a fixed order. Each step adds views into a container made by an
 * earlier step, so reordering them would add children to fields that are still unset. The URL
 * getters let locally configured links override the server ones. Rows and buttons all share the
 * inherited mOnClick listener.
 */
package com.welvaren.customui.universal.protocol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.login.view.protocol.base.ProtocolViewBase;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewEffectUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.base.plugin.base.utils.ui.component.StyledButton;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.utils.Ut;

public class UniversalProtocolView extends ProtocolViewBase {
    /**
     * Passed through LocaleStrings.getString at display time, as every visible string in this view
     * is.
     */
    private static final String protocolContent = "您需要同意《用戶協議》和《隱私協議》才能使用遊戲，請在確認以上內容的基礎上再點擊「同意」進入遊戲遊玩。";

    /**
     * mMainLayout is the centred card. mLlContent is the grey box holding the text and both rows.
     * mLayoutButton is the horizontal button row.
     */
    private LinearLayout mMainLayout, mLlContent, mLayoutButton;
    private TextView mTvTitle, mTvContent;
    /**
     * Scratch params, replaced with a new instance before each addView, so previously added
     * children keep their own margins.
     */
    private LinearLayout.LayoutParams mLayoutParams;

    public UniversalProtocolView(Context context) {
        super(context);
    }

    /**
     * Order matters: root, then card, then title, content and buttons. This order also fixes the
     * top-to-bottom order of the card's children.
     */
    @Override
    protected void initView(Context context) {
        //初始化根布局
        initRootLayout(context);
        //初始化主布局
        initMainLayout(context);
        //初始化标题布局
        initTitleLayout(context);
        //初始化内容布局
        initContentLayout(context);
        //初始化按钮布局
        initButtonLayout(context);
    }

    /**
     * A non-empty local user-agreement URL wins. Otherwise the server value is returned unchecked,
     * so it may itself be empty or null.
     */
    @Override
    protected String getProtocolOneUrl() {
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserAgreementUrl)) {
            return WelvarenLocalConfig.sUserAgreementUrl;
        }
        return ServerConfig.sUserAgreementUrl;
    }

    /**
     * Same precedence as getProtocolOneUrl, applied to the privacy URL.
     */
    @Override
    protected String getProtocolTwoUrl() {
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)) {
            return WelvarenLocalConfig.sUserPrivacyUrl;
        }
        return ServerConfig.sUserPrivacyUrl;
    }

    /***********************************************************************************************
     * **
     * **                                     初始化根布局                                        **
     * **
     ***********************************************************************************************/
    private void initRootLayout(Context context) {
        // Creates the outer container that every later step builds on; nothing else in initView
        // can run before it.
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        // Centres the card both ways inside the fixed-size root.
        mRootLayout.setGravity(Gravity.CENTER);
        // FrameLayout params size the root to the unified background width and height from the
        // config, for a FrameLayout parent.
        mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT)
        ));
        Drawable bgViewBackground = DrawableLoader.getDrawable("bg_view.png");
        // When bg_view.png is not found, the root simply gets no background; there is no colour
        // fallback here.
        if (bgViewBackground != null) {
            mRootLayout.setBackground(bgViewBackground);
        }
    }

    /***********************************************************************************************
     * **
     * **                                     初始化主布局                                        **
     * **
     ***********************************************************************************************/
    private void initMainLayout(Context context) {
        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable centerBackground = DrawableLoader.getDrawable("bg_center.png");
        // The bundled centre image is used when present. Otherwise the card falls back to the
        // regular background colour with 10 dp rounded corners.
        if (centerBackground != null) {
            mMainLayout.setBackground(centerBackground);
        } else {
            ViewStyleUtils.setRoundBackground(mMainLayout, ColorConfig.sRegularBgColor, dpToPx(10));
        }

        // The card's size comes from the unified centre dimensions in the config, converted from
        // dp.
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT)
        );
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.addView(mMainLayout, mainLayoutParams);
    }

    /***********************************************************************************************
     * **
     * **                                     初始化标题布局                                        **
     * **
     ***********************************************************************************************/
    private void initTitleLayout(Context context) {
        //标题
        mTvTitle = new TextView(context);
        // The title is the first child of the card, so it sits above the content box and buttons.
        mTvTitle.setText(LocaleStrings.getString("請先閱讀用戶協議"));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        // The size is given in pixels converted from 18 dp, so it scales with density but not with
        // the user's font scale.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        ViewStyleUtils.applyTitleStyle(mTvTitle);
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title wraps its text and is centred horizontally within the vertical card.
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mMainLayout.addView(mTvTitle, mLayoutParams);
    }

    /***********************************************************************************************
     * **
     * **                                     初始化内容布局                                        **
     * **
     ***********************************************************************************************/
    private void initContentLayout(Context context) {
        mLlContent = new LinearLayout(context);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        // The padding is 16 dp on the left, top and right, and only 6 dp at the bottom, below the
        // last agreement row.
        mLlContent.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(6));
        ViewStyleUtils.setRoundBackground(mLlContent, ColorConfig.sSpecialBgColor,dpToPx(8));
        //文字
        mTvContent = new TextView(context);
        // setLineSpacing's first argument is extra pixels, not dp, so the 4 px added between lines
        // does not scale with density as the other sizes do.
        mTvContent.setLineSpacing(4, 1.0f);
        mTvContent.setText(LocaleStrings.getString(protocolContent));
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mTvContent.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mTvContent.setGravity(Gravity.LEFT | Gravity.TOP);
        // The text box has a fixed height from the config. Text taller than that is not shown in
        // full, because this TextView does not scroll.
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(UniversalLoginUiConfig.LAYOUT_PROTOCOL_CONTENT_HEIGHT));
        mLlContent.addView(mTvContent, mLayoutParams);
        //分隔线
        DivLineView divLineView1 = new DivLineView(context);
        divLineView1.setLineColor(ColorConfig.sPrimaryDividerColor);
        // Each divider spans the full width and wraps its own height.
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLlContent.addView(divLineView1, mLayoutParams);
        //《用戶協議》
        mProtocolOne = createItemView(context,
                DrawableLoader.getDrawable("icon_user_agreement.png"),
                LocaleStrings.getString("用戶協議"));
        // Added without params, so the row keeps the full-width, 42 dp size set in createItemView.
        mLlContent.addView(mProtocolOne);
        //分隔线
        DivLineView divLineView2 = new DivLineView(context);
        divLineView2.setLineColor(ColorConfig.sPrimaryDividerColor);
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLlContent.addView(divLineView2, mLayoutParams);
        //《隱私協議》
        mProtocolTwo = createItemView(context,
                DrawableLoader.getDrawable("icon_user_privacy.png"),
                LocaleStrings.getString("隱私協議"));
        mLlContent.addView(mProtocolTwo);

        // 添加到主布局，设置上边距
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 12 dp gap between the title and the content box.
        mLayoutParams.topMargin = dpToPx(12);
        mMainLayout.addView(mLlContent, mLayoutParams);
    }
    /***********************************************************************************************
     * **
     * **                                     初始化按钮布局   退出 确定                               **
     * **
     ***********************************************************************************************/
    private void initButtonLayout(Context context) {
        mLayoutButton = new LinearLayout(context);
        // Horizontal, so the two buttons sit side by side rather than stacked.
        mLayoutButton.setOrientation(LinearLayout.HORIZONTAL);
        // 同意按钮
        mBtnAgree = createButton(context);
        // Positive dialog colours with a 1 dp stroke and a 16 dp corner radius. DensityUtils is
        // called directly here, while the rest of the class uses dpToPx.
        mBtnAgree.setBackground(ViewStyleUtils.createGradientDrawable(
                ColorConfig.sDialogPositiveBtnColorDeep,
                ColorConfig.sDialogPositiveBtnColorLight,
                ColorConfig.sDialogPositiveBtnStrokeColor,
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 16)));
        mBtnAgree.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        mBtnAgree.setText(LocaleStrings.getString("我同意"));
        // The agree button, the disagree button and both agreement rows all use this one listener,
        // so any handling that depends on which control was pressed happens inside mOnClick.
        mBtnAgree.setOnClickListener(mOnClick);

        // 不同意按钮
        mBtnDisAgree = createButton(context);
        mBtnDisAgree.setBackground(ViewStyleUtils.createGradientDrawable(
                ColorConfig.sDialogNegativeBtnColorDeep,
                ColorConfig.sDialogNegativeBtnColorLight,
                ColorConfig.sDialogNegativeBtnStrokeColor,
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 16)));
        mBtnDisAgree.setButtonEnabled(false);
        mBtnDisAgree.setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        mBtnDisAgree.setText(LocaleStrings.getString("不同意"));
        mBtnDisAgree.setOnClickListener(mOnClick);

        // 重新调整布局参数，确保按钮平分空间
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(36));
        // This 4 dp right margin and the agree button's 4 dp left margin together make an 8 dp gap
        // between the buttons.
        mLayoutParams.rightMargin = dpToPx(4);
        // Both buttons ask for MATCH_PARENT with equal weight, so the row's overshoot is taken
        // equally from each. Example: for a 200 dp row, each asks for 200 dp plus a 4 dp margin,
        // 408 dp in total. The extra 208 dp is split equally, leaving each button 96 dp.
        mLayoutParams.weight = 1;  // 设置权重为1，让两个按钮平分空间
        // Added first, so disagree sits on the left and agree on the right.
        mLayoutButton.addView(mBtnDisAgree, mLayoutParams);

        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(36));
        mLayoutParams.leftMargin = dpToPx(4);
        mLayoutParams.weight = 1;  // 设置权重为1，让两个按钮平分空间
        mLayoutButton.addView(mBtnAgree, mLayoutParams);

        // 添加到主布局，设置上边距
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 12 dp gap between the content box and the button row.
        mLayoutParams.topMargin = dpToPx(12);
        mMainLayout.addView(mLayoutButton, mLayoutParams);
    }

    /**
     * Shared button base: a rounded 16 dp corner background in the regular button colour, and 12
     * dp centred text set in pixels. Callers then set their own gradient background and colours.
     */
    private StyledButton createButton(Context context) {
        StyledButton btn = new StyledButton(context);
        btn.setCornerBackground(ColorConfig.sRegularBtnBgColor, dpToPx(16));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
        btn.setTextStyle(Typeface.NORMAL);
        btn.setTextAlign(Gravity.NO_GRAVITY);
        btn.setGravity(Gravity.CENTER);
        return btn;
    }

    /***********************************************************************************************
     * **
     * **                                  创建协议条目视图                                        **
     * **
     ***********************************************************************************************/
    private RelativeLayout createItemView(Context context, Drawable iconDrawable, String text) {
        // Builds one tappable agreement row: an icon on the left, an arrow on the right, and the
        // label between them.
        RelativeLayout itemLayout = new RelativeLayout(context);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(42)));
        // The whole 42 dp row takes the click, not just the label or icons.
        itemLayout.setOnClickListener(mOnClick);
        // Adds a ripple to the row as touch feedback.
        ViewEffectUtils.addRippleEffect(context, true, itemLayout);
        // 左侧图标 (ID: 111)
        ImageView iconLeft = new ImageView(context);
        // Both rows reuse ids 111 and 222. RelativeLayout resolves RIGHT_OF and LEFT_OF only among
        // its own children, so the duplicates in different rows do not clash.
        iconLeft.setId(111);
        iconLeft.setImageDrawable(iconDrawable);
        RelativeLayout.LayoutParams iconLeftParams = new RelativeLayout.LayoutParams(
                dpToPx(20), dpToPx(20));
        iconLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLayout.addView(iconLeft, iconLeftParams);

        // 右侧图标 (ID: 222)
        ImageView iconRight = new ImageView(context);
        iconRight.setId(222);
        // Every row shows the same arrow image; only the left icon and the label differ between
        // rows.
        iconRight.setImageDrawable(DrawableLoader.getDrawable("btn_go.png"));
        RelativeLayout.LayoutParams iconRightParams = new RelativeLayout.LayoutParams(
                dpToPx(16), dpToPx(16));
        // The arrow is inset 8 dp from the right edge of the row.
        iconRightParams.rightMargin = dpToPx(8);
        iconRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLayout.addView(iconRight, iconRightParams);

        // 中间文字
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor(ColorConfig.sPrimaryThemeColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchoring the label to both icons limits its width to the space between them, less its
        // 16 dp margins on each side.
        textParams.addRule(RelativeLayout.RIGHT_OF, 111); // 在左侧图标右边
        textParams.addRule(RelativeLayout.LEFT_OF, 222);  // 在右侧图标左边
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.leftMargin = dpToPx(16);
        textParams.rightMargin = dpToPx(16);
        itemLayout.addView(textView, textParams);

        // The caller adds this row without new params, so the size set above is the size it keeps.
        return itemLayout;
    }
}
