package com.lanvelor.common.fromfn.web.base.ui;

import android.content.res.ColorStateList;

/**
 * Shared UI helpers of the web base UI.
 */
public class Config {

    /** Text colours: {@code pressed} while the view is pressed, {@code normal} otherwise. */
    public static ColorStateList getColorStateList(int normal, int pressed) {
        int[][] states = {{android.R.attr.state_pressed}, {}};
        return new ColorStateList(states, new int[]{pressed, normal});
    }
}
