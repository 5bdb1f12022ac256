package com.welvaren.base.plugin.base.login.ui;

/**
 * Fill colours of the welcome view's continue button.
 */
public class LoginButtonStyle {
    public static final int NORMAL_COLOR = 0xFFF2994A;
    public static final int PRESSED_COLOR = 0xFFD97B2B;
}
