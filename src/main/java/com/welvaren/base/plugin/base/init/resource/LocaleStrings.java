/*
 * Maps the SDK's view texts to the current language through one lookup table per language code,
 * built once from the flat EN array in the static block. getString picks the table from
 * Locale.getDefault().getLanguage() on every call, so a change of default locale applies to the
 * next lookup. When the language has no table, or its table has no entry for the key, the key
 * itself is returned.
 */
package com.welvaren.base.plugin.base.init.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Texts of the SDK's views. The key is the Traditional Chinese text itself; for another language
 * the translation from that language's table is returned, and the key when there is none.
 */
public class LocaleStrings {

    /** English, key then translation. */
    private static final String[] EN = {
            "%s天前", "%s days ago", "%s小時前", "%s hours ago", "剛剛", "Just now",
            "Bind Apple", "Bind Apple", "Bind Email", "Bind Email", "Bind FB", "Bind Facebook", "Bind Google", "Bind Google",
            "《用戶協議》", "<User Agreement>", "《隱私政策》", "<Privacy Policy>", "用戶協議", "User Agreement", "隱私協議", "Privacy Policy",
            "使用 Apple 登入", "Sign in with Apple", "使用 Facebook 登入", "Sign in with Facebook",
            "使用 Google 登入", "Sign in with Google", "使用 HuaWei 登入", "Sign in with HuaWei",
            "使用 Twitter 登入", "Sign in with Twitter", "使用 VK 登入", "Sign in with VK",
            "透過 Apple 繼續", "Continue with Apple", "透過 Email 繼續", "Continue with Email",
            "透過 Facebook 繼續", "Continue with Facebook", "透過 Google 繼續", "Continue with Google",
            "透過 HuaWei 繼續", "Continue with HuaWei", "透過 Twitter 繼續", "Continue with Twitter", "透過 VK 繼續", "Continue with VK",
            "不同意", "Disagree", "我同意", "I agree", "和", "and", "或者", "or", "確定", "OK", "取消", "Cancel", "提示", "Notice",
            "切換帳號", "Switch account", "登錄其他帳號", "Log in to another account", "歡迎回來", "Welcome back",
            "加載數據失敗", "Failed to load data", "加载数据失败", "Failed to load data",
            "安全驗證", "Security check", "驗證", "Verify", "驗證碼加載中...", "Loading code...", "請輸入", "Enter",
            "請輸入驗證碼", "Please enter the verification code", "密碼", "Password", "忘記密碼?", "Forgot password?",
            "帳號或密碼輸入錯誤", "Wrong account or password", "找回密碼", "Recover password", "提交", "Submit",
            "登入", "Log in", "登錄", "Log in", "郵件登錄", "Email login", "登入失敗，請重新登入", "Login failed, please log in again",
            "將向您註冊填寫的email信箱中發送信件", "A mail will be sent to the email address you registered",
            "正在發送信件", "Sending mail", "郵件發送成功", "Mail sent", "重發信件", "Resend mail",
            "確定刪除用戶", "Delete user ", "確認登出", "Log out", "繼續遊戲", "Continue game", "進入遊戲", "Enter game",
            "綁定帳號可以保護您的遊戲數據不會丟失", "Binding your account keeps your game data from being lost",
            "註冊", "Register", "註冊並綁定", "Register and bind", "註冊新帳號", "Create account", "遊客", "Guest", "郵件", "Email",
            "電子郵件", "Email", "電子郵件地址", "Email address",
            "請先閱讀用戶協議", "Please read the user agreement first",
            "請先閱讀用戶協議和隱私協議，並將其選中", "Please read and accept the User Agreement and Privacy Policy",
            "請登錄email信箱，按照信件內的提示重置您的密碼。", "Please open your mailbox and follow the mail to reset your password.",
            "請輸入6-32位密碼", "Please enter a password of 6-32 characters", "請輸入密碼", "Please enter the password",
            "請輸入用戶名或郵箱", "Please enter a user name or email", "輸入郵箱地址錯誤，請重新輸入", "Wrong email address, please re-enter",
            "驗證過期，請重新登錄", "Session expired, please log in again",
            "您需要同意《用戶協議》和《隱私協議》才能使用遊戲，請在確認以上內容的基礎上再點擊「同意」進入遊戲遊玩。",
            "You need to accept the User Agreement and the Privacy Policy to play. Please read them, then tap \"I agree\" to enter the game.",
    };

    /**
     * Language code, as Locale.getLanguage() returns it, mapped to a key-to-translation table;
     * only "en" is registered, so every other language, Chinese included, gets the key back.
     */
    private static final Map<String, Map<String, String>> TABLES = new HashMap<>();

    static {
        Map<String, String> en = new HashMap<>();
        // EN alternates key and translation, so pairs start at even indices: EN[0] "%s天前" maps to
        // EN[1] "%s days ago". The array length must stay even, or EN[i + 1] throws while the
        // class loads; a key listed twice keeps its later translation, since put replaces.
        for (int i = 0; i < EN.length; i += 2) en.put(EN[i], EN[i + 1]);
        TABLES.put("en", en);
    }

    /** The text for the current language (Locale.getDefault()); Chinese gives the key itself. */
    public static String getString(String zhTwKey) {
        // The default locale is read on each call rather than cached: a device set to English
        // ("en") gets the English table, while "fr" finds no table and drops to the key.
        Map<String, String> table = TABLES.get(Locale.getDefault().getLanguage());
        String text = table == null ? null : table.get(zhTwKey);
        // A key with no translation comes back unchanged, so a text absent from EN still shows, in
        // Traditional Chinese, and never as null.
        return text == null ? zhTwKey : text;
    }
}
