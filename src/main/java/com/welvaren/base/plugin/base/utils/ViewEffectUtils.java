package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Touch feedback for plain layouts used as buttons.
 */
public class ViewEffectUtils {

    /**
     * Puts a ripple over the view's current background. The ripple colour is the theme's
     * highlight colour (a light grey when the theme has none); bounded keeps it inside the view.
     */
    public static void addRippleEffect(Context context, boolean bounded, View view) {
        int color = 0x33000000;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorControlHighlight, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = value.data;
        }
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), view.getBackground(),
                bounded ? new ColorDrawable(Color.WHITE) : null));
    }
}
