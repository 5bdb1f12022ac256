package com.welvaren.base.plugin.base.login.ui.theme;

/**
 * Colours of the welcome view.
 */
public class LoginColors {
    /** Thin separator lines. */
    public static final int DIVIDER_COLOR = 0xFFDADADA;
}
