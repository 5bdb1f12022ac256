/*
 * Builds the logout confirmation card as a vertical stack of an image, a "continue game" button
 * and a "confirm logout" button, in that order from top to bottom. createView creates all three
 * views, stores them in btnFrame, btnClose and btnLogout from LogoutViewBase, and returns the card
 * as the root. createButton gives both buttons the same text size and alignment. mLinearParams is
 * replaced with a new object before each later child is added, so no two children share one params
 * instance.
 */
package com.welvaren.customui.universal.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.view.logout.base.LogoutViewBase;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.base.plugin.base.utils.ui.component.StyledButton;
import com.welvaren.customui.universal.UniversalLoginUiConfig;

/**
 * 功能：登出二次确认视图
 */
public class UniversalLogoutView extends LogoutViewBase {

    /**
     * Holds the most recently built root; createView replaces it on every call.
     */
    private LinearLayout mRootLayout;
    private LinearLayout.LayoutParams mLinearParams;

    public UniversalLogoutView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup createView(Context context, String imgName) {
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        // The width comes from the config value in dp and the height wraps the three children.
        // RelativeLayout params size the card for a RelativeLayout parent.
        mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, UniversalLoginUiConfig.LAYOUT_LOGOUT_BG_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Vertical padding only: 24 dp above the image and 16 dp below the last button; side
        // insets come from each child's margins.
        mRootLayout.setPadding(0, DensityUtils.dpToPx(context, 24), 0, DensityUtils.dpToPx(context, 16));
        ViewStyleUtils.setRoundBackground(mRootLayout, ColorConfig.sRegularBgColor, DensityUtils.dpToPx(context, 10));
        //提示框图片
        btnFrame = new ImageView(context);
        mLinearParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, UniversalLoginUiConfig.LAYOUT_LOGOUT_IMG_WIDTH), DensityUtils.dpToPx(context, UniversalLoginUiConfig.LAYOUT_LOGOUT_IMG_HEIGHT));
        // The image width is fixed, so these 22 dp margins widen the space the card gives it on
        // each side.
        mLinearParams.leftMargin = DensityUtils.dpToPx(context, 22);
        mLinearParams.rightMargin = DensityUtils.dpToPx(context, 22);
        mRootLayout.addView(btnFrame, mLinearParams);
        //加载资源图片
        Drawable bgDrawable = null;
        // An empty name skips the custom lookup and goes straight to the bundled default image.
        if (!"".equals(imgName)) {
            bgDrawable = DrawableLoader.loadCustomDrawable(context, imgName);
        }
        //加载默认资源图片
        if (bgDrawable == null) {
            // Reached when the custom name was empty or its lookup gave null. If this also gives
            // null, a rounded block in the special background colour is shown instead.
            bgDrawable = DrawableLoader.getDrawable("base_authlogout_img_default.png");
        }
        //显示资源图片或者色码
        if (bgDrawable != null) {
            ((ImageView) btnFrame).setImageDrawable(bgDrawable);
        } else {
            ((ImageView) btnFrame).setImageDrawable(ViewStyleUtils.createRoundDrawable(
                    ColorConfig.sSpecialBgColor,
                    DensityUtils.dpToPx(context, 8)));
        }
        //继续游戏按钮关闭
        btnClose = createButton(context);
        ((StyledButton) btnClose).setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        ((StyledButton) btnClose).setText(LocaleStrings.getString("繼續遊戲"));
        // The gradient background is built from the dialog's positive colours with a 1 dp stroke
        // and a 16 dp corner radius.
        btnClose.setBackground(ViewStyleUtils.createGradientDrawable(ColorConfig.sDialogPositiveBtnColorDeep,
                ColorConfig.sDialogPositiveBtnColorLight,
                ColorConfig.sDialogPositiveBtnStrokeColor,
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 16)));
        // A fresh params object is needed because the previous one now belongs to btnFrame, and
        // changing it would move the image.
        mLinearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 36));
        mLinearParams.leftMargin = DensityUtils.dpToPx(context, 22);
        mLinearParams.rightMargin = DensityUtils.dpToPx(context, 22);
        mLinearParams.topMargin = DensityUtils.dpToPx(context, 10);
        mRootLayout.addView(btnClose, mLinearParams);
        //确认登出按钮
        btnLogout = createButton(context);
        ((StyledButton) btnLogout).setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        ((StyledButton) btnLogout).setButtonEnabled(false);
        ((StyledButton) btnLogout).setText(LocaleStrings.getString("確認登出"));
        btnLogout.setBackground(ViewStyleUtils.createGradientDrawable(ColorConfig.sDialogNegativeBtnColorDeep,
                ColorConfig.sDialogNegativeBtnColorLight,
                ColorConfig.sDialogNegativeBtnStrokeColor,
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 16)));
        // A new instance again, so the 8 dp top margin here does not change the 10 dp margin
        // already given to btnClose.
        mLinearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 36));
        mLinearParams.leftMargin = DensityUtils.dpToPx(context, 22);
        mLinearParams.rightMargin = DensityUtils.dpToPx(context, 22);
        mLinearParams.topMargin = DensityUtils.dpToPx(context, 8);
        mRootLayout.addView(btnLogout, mLinearParams);
        return mRootLayout;
    }

    /**
     * Text size is set in raw pixels converted from 12 dp, so it follows screen density but not
     * the user's font-scale setting.
     */
    private StyledButton createButton(Context context) {
        StyledButton btn = new StyledButton(context);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        btn.setTextStyle(Typeface.NORMAL);
        btn.setTextAlign(Gravity.NO_GRAVITY);
        btn.setGravity(Gravity.CENTER);
        return btn;
    }
}
