package com.welvaren.base.plugin.base.utils;

import android.content.Context;

/**
 * Converts dp sizes to pixels with the display density of the given context.
 */
public class DensityUtils {

    /** Rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
