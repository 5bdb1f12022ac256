package com.welvaren.base.plugin.base.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Backgrounds and text styles shared by the login views. Colours are "#AARRGGBB" or "#RRGGBB"
 * strings, sizes are pixels.
 */
public class ViewStyleUtils {

    /** Gives the view a rounded fill in one colour. */
    public static void setRoundBackground(View view, String color, int radius) {
        view.setBackground(createRoundDrawable(color, radius));
    }

    /** Bold text, as used for page titles. */
    public static void applyTitleStyle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** Rounded left-to-right gradient from startColor to endColor, with no border. */
    public static Drawable createGradientDrawable(String startColor, String endColor, int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Rounded gradient from mainColor to subColor with a border, for primary buttons. */
    public static Drawable createGradientDrawable(String mainColor, String subColor, String strokeColor,
                                                  int strokeWidth, int radius) {
        GradientDrawable drawable = (GradientDrawable) createGradientDrawable(mainColor, subColor, radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    public static Drawable createRoundDrawable(String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Rounded fill with a border, for input fields and outlined buttons. */
    public static Drawable createStrokeDrawable(String bgColor, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = (GradientDrawable) createRoundDrawable(bgColor, radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    /** Background for a CheckBox: the checked image while checked, the normal one otherwise. */
    public static Drawable createCheckStateDrawable(Drawable checked, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        if (checked != null) drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        if (normal != null) drawable.addState(new int[0], normal);
        return drawable;
    }
}
