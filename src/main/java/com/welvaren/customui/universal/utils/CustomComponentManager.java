/*
 * Creates and styles the StyledButton views used for sign-in choices. The three factory methods
 * return new buttons that share a 20 dp icon and 12 dp text, and differ only in padding, icon
 * spacing and gravity. setThirdLoginBtnInfo then gives an existing button one provider's icon and
 * a localized label. getIconNameByUserName maps an account name to the same icon files, so the two
 * methods must keep the same provider-to-icon pairing.
 */
package com.welvaren.customui.universal.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ui.component.StyledButton;
import com.welvaren.utils.Ut;

public class CustomComponentManager {

    //创建左侧图标、右侧文字的按钮
    public static StyledButton createLeftIconTextButton(Context context) {
        // Sizes are converted from dp to pixels here, and the text size is passed with
        // COMPLEX_UNIT_PX, so a 12 dp label is not scaled a second time by the platform.
        StyledButton styledBtn = new StyledButton(context);
        styledBtn.setIconSize(DensityUtils.dpToPx(context, 20.0F), DensityUtils.dpToPx(context, 20.0F));
        styledBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12.0F));
        return styledBtn;
    }

    //创建居中图标、文字的按钮
    public static StyledButton createCenterIconTextButton(Context context) {
        StyledButton styledBtn = new StyledButton(context);
        styledBtn.setIconSize(DensityUtils.dpToPx(context, 20.0F), DensityUtils.dpToPx(context, 20.0F));
        styledBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12.0F));
        // Zero content padding together with centered gravity keeps the icon and text grouped in
        // the middle of the button.
        styledBtn.setContentPadding(0);
        styledBtn.setGravity(Gravity.CENTER);
        return styledBtn;
    }

    //创建居中文字的按钮
    public static StyledButton createCenterTextButton(Context context) {
        StyledButton styledBtn = new StyledButton(context);
        styledBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12.0F));
        styledBtn.setContentPadding(0);
        // This button carries no icon, so the icon spacing is cleared as well as the padding.
        styledBtn.setIconSpacing(0);
        styledBtn.setGravity(Gravity.CENTER);
        return styledBtn;
    }

    /**
     * 配置第三方登录按钮信息，可用于绑定和登录
     *
     * @param context    上下文
     * @param btn        按钮
     * @param thirdSide  第三方类型，英文
     * @param isBinding  是否绑定，若是则展示“透過 xxx 繼續”的文字，否则展示“使用 xxx 登入”
     */
    public static void setThirdLoginBtnInfo(Context context, StyledButton btn, String thirdSide, boolean isBinding) {
        // A null button or an empty provider returns at once, and the button keeps its existing
        // style, icon and text.
        if (btn == null || Ut.isStringEmpty(thirdSide)) {
            return;
        }

        // The shared background, colors and the two sizes of 1 dp and 16 dp are applied before the
        // switch. An unrecognised provider therefore still gets this style but keeps whatever icon
        // and text it already had.
        btn.setBackgroundStyle(ColorConfig.sRegularBtnBgColor, ColorConfig.sPrimaryBtnStrokeColor,
                DensityUtils.dpToPx(context, 1.0F), DensityUtils.dpToPx(context, 16.0F));

        btn.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));

        // Matching is exact and case-sensitive: "google" matches, but "Google" falls through with
        // no icon or label change. Each label is passed to LocaleStrings as a lookup key, so the
        // text shown depends on the current locale table.
        switch (thirdSide) {
            case "google":
                btn.setIcon(DrawableLoader.getDrawable("icon_google.png"));
                if (!isBinding)
                    btn.setText(LocaleStrings.getString("使用 Google 登入"));
                else
                    btn.setText(LocaleStrings.getString("透過 Google 繼續"));
                break;
            case "apple":
                btn.setIcon(DrawableLoader.getDrawable("icon_apple.png"));
                if (!isBinding)
                    btn.setText(LocaleStrings.getString("使用 Apple 登入"));
                else
                    btn.setText(LocaleStrings.getString("透過 Apple 繼續"));
                break;
            case "facebook":
                btn.setIcon(DrawableLoader.getDrawable("icon_facebook_small.png"));
                btn.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
                if (!isBinding)
                    btn.setText(LocaleStrings.getString("使用 Facebook 登入"));
                else
                    btn.setText(LocaleStrings.getString("透過 Facebook 繼續"));
                break;
            case "twitter":
                btn.setIcon(DrawableLoader.getDrawable("icon_twitter.png"));
                if (!isBinding)
                    btn.setText(LocaleStrings.getString("使用 Twitter 登入"));
                else
                    btn.setText(LocaleStrings.getString("透過 Twitter 繼續"));
                break;
            case "vk":
                btn.setIcon(DrawableLoader.getDrawable("icon_vk.png"));
                if (!isBinding)
                    btn.setText(LocaleStrings.getString("使用 VK 登入"));
                else
                    btn.setText(LocaleStrings.getString("透過 VK 繼續"));
                break;
            case "huawei":
                btn.setIcon(DrawableLoader.getDrawable("icon_hw.png"));
                if (!isBinding)
                    btn.setText(LocaleStrings.getString("使用 HuaWei 登入"));
                else
                    btn.setText(LocaleStrings.getString("透過 HuaWei 繼續"));
                break;
        }
    }

    public static String getIconNameByUserName(String userName) {

        if (userName.contains("@google")) {
            return "icon_google.png";
        } else if (userName.contains("@facebook")) {
            return "icon_facebook_small.png";
        } else if (userName.contains("@apple")) {
            return "icon_apple.png";
        } else if (userName.contains("@twitter")) {
            return "icon_twitter.png";
        } else if (userName.contains("@vk")) {
            return "icon_vk.png";
        } else if (userName.contains("@huawei")) {
            return "icon_hw.png";
        } else if (userName.contains("@tmp")) {
            return "icon_guest.png";
        } else {
            return "icon_mail.png";
        }
    }

}
