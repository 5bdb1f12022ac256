package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;

/**
 * A button made of an optional icon followed by a text label. The icon stays hidden until one is
 * set. While pressed the button is drawn dimmed unless the press effect is turned off.
 */
public class StyledButton extends LinearLayout {
    private static final float PRESSED_ALPHA = 0.7F;
    private static final float SECONDARY_ALPHA = 0.6F;

    private final ImageView mIcon;
    private final TextView mLabel;
    private boolean mPressEffectEnabled = true;

    public StyledButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        int padding = DensityUtils.dpToPx(context, 16);
        setPadding(padding, 0, padding, 0);
        setClickable(true);

        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIcon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 20));
        iconParams.rightMargin = DensityUtils.dpToPx(context, 8);
        addView(mIcon, iconParams);

        mLabel = new TextView(context);
        mLabel.setSingleLine(true);
        mLabel.setTextColor(Color.parseColor("#FF333333"));
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mLabel.setText(text);
    }

    public void setTextColor(int color) {
        mLabel.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        mLabel.setTextSize(unit, size);
    }

    /** Icon and label centred, label bold: the look of the main confirm buttons. */
    public void setCenterStyle() {
        setGravity(Gravity.CENTER);
        mLabel.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** Rounded fill with a border. */
    public void setBackgroundStyle(String bgColor, String strokeColor, int strokeWidth, int radius) {
        setBackground(ViewStyleUtils.createStrokeDrawable(bgColor, strokeColor, strokeWidth, radius));
    }

    /** Rounded fill with no border. */
    public void setCornerBackground(String color, int radius) {
        setBackground(ViewStyleUtils.createRoundDrawable(color, radius));
    }

    /** A null icon hides the icon view. */
    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setIconSize(int width, int height) {
        LayoutParams params = (LayoutParams) mIcon.getLayoutParams();
        params.width = width;
        params.height = height;
        mIcon.setLayoutParams(params);
    }

    /** Space between the icon and the label, in pixels. */
    public void setIconSpacing(int spacing) {
        LayoutParams params = (LayoutParams) mIcon.getLayoutParams();
        params.rightMargin = spacing;
        mIcon.setLayoutParams(params);
    }

    public void setContentPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /** A Typeface style such as Typeface.NORMAL or Typeface.BOLD. */
    public void setTextStyle(int style) {
        mLabel.setTypeface(Typeface.DEFAULT, style);
    }

    /** Gravity of the text inside the label. */
    public void setTextAlign(int gravity) {
        mLabel.setGravity(gravity);
    }

    /**
     * false gives the secondary look (a faded label) for the less prominent choice of a pair;
     * the button still takes clicks either way.
     */
    public void setButtonEnabled(boolean enabled) {
        mLabel.setAlpha(enabled ? 1F : SECONDARY_ALPHA);
        mIcon.setAlpha(enabled ? 1F : SECONDARY_ALPHA);
    }

    /** Turns the dimming while pressed on or off, e.g. off for a button drawn as a text link. */
    public void setPressEffectEnabled(boolean enabled) {
        mPressEffectEnabled = enabled;
        if (!enabled) setAlpha(1F);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (mPressEffectEnabled) setAlpha(pressed ? PRESSED_ALPHA : 1F);
    }
}
