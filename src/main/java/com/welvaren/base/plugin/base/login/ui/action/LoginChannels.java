package com.welvaren.base.plugin.base.login.ui.action;

/**
 * The page and action ids the login screens hand to LoginViewListener.onClick(page, action, ...).
 * Every id is distinct, so an action alone also tells what was asked.
 */
public final class LoginChannels {
    private LoginChannels() {
    }

    // Forgot-password page.
    public static String getLoginChannel() { return "page_forgot_pwd"; }
    public static String getSubmitAction() { return "action_submit"; }
    public static String getRepeatSubmitAction() { return "action_submit_repeat"; }
    public static String getBackAction() { return "action_back"; }

    // Login page.
    public static String loginView() { return "page_login"; }
    public static String guestLogin() { return "action_guest_login"; }
    public static String forgetPassword() { return "action_forget_password"; }
    public static String userAgreement() { return "action_user_agreement"; }
    public static String privacyPolicy() { return "action_privacy_policy"; }

    // Welcome-back page.
    public static String viewWelBack() { return "page_welcome_back"; }
    public static String actionConfirm() { return "action_confirm"; }
    public static String actionSwitchAccount() { return "action_switch_account"; }
    public static String actionGoogle() { return "action_google"; }
    public static String actionFacebook() { return "action_facebook"; }
    public static String actionApple() { return "action_apple"; }
    public static String actionTwitter() { return "action_twitter"; }
    public static String actionVk() { return "action_vk"; }
    public static String actionHuawei() { return "action_huawei"; }
    public static String actionEmail() { return "action_email"; }

    /** Removes a saved account (login and welcome-back pages); params obj "deleteUser". */
    public static String actionDeleteUser() { return "action_delete_user"; }
}
