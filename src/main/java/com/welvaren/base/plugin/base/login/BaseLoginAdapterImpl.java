/*
 * Drives the SDK login flow. login() shows the agreement view until it is accepted, then the
 * welcome-back view for a saved current user or else the login view, each swapped into one
 * full-screen host dialog by showNextViewAnim. Screen actions come back through mViewListener to
 * onViewAction, which starts guest, mail, register, third-party or bind requests; the server
 * requests go through post(), which shows a loading dialog, unwraps the response envelope and
 * hands the data to loginSuccess or a failure handler. A successful login updates the saved
 * accounts in SharedPreferences (a JSON user list plus the current name), closes the screens and
 * calls the SdkListener. Screens are built by reflection from class names, so a screen class that
 * cannot be found makes its step skip, fall back or fail the login.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkListener;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.captcha.CaptchaLauncher;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.login.frame.view.base.BaseLoginView;
import com.welvaren.base.plugin.base.login.module.forgotpwd.ForgotPwdPresenter;
import com.welvaren.base.plugin.base.login.module.forgotpwd.ForgotPwdView;
import com.welvaren.base.plugin.base.login.page.view.welcome.BaseWelcomeBackView;
import com.welvaren.base.plugin.base.login.ui.action.LoginChannels;
import com.welvaren.base.plugin.base.login.ui.action.LoginViewListener;
import com.welvaren.base.plugin.base.login.view.logout.base.LogoutViewBase;
import com.welvaren.base.plugin.base.login.view.protocol.base.ProtocolViewBase;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.dialog.DialogUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.signin.ThirdSignInEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.parse.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The login flow. It hosts the SDK screens (agreement, login, welcome back, forgot password,
 * logout) in one full-screen dialog, handles what they hand to mViewListener, talks to the
 * account server, keeps the saved accounts and tells the game the outcome.
 */
public class BaseLoginAdapterImpl {
    /** The account name last entered or logged in; the forgot-password page starts with it. */
    public static String sCurrentUserName = "";

    /**
     * Loaded by reflection in getInstance; when this class can be instantiated it replaces the
     * base implementation as the singleton.
     */
    private static final String PLAT_ADAPTER = "com.welvaren.plugin.base.login.PlatLoginAdapter";
    /**
     * Package prefix of the screen classes newView loads, e.g. UNIVERSAL +
     * "login.UniversalLoginView".
     */
    private static final String UNIVERSAL = "com.welvaren.customui.universal.";
    /**
     * SharedPreferences file of saved accounts: KEY_USERS holds a JSON array of UserInfo objects,
     * newest first, and KEY_CURRENT the user name of the current account, "" or absent when nobody
     * is logged in.
     */
    private static final String PREFS = "welvaren_accounts";
    private static final String KEY_USERS = "users";
    private static final String KEY_CURRENT = "current";
    /**
     * Index-aligned with bindActions in onViewAction: bindActions[i] signs in with
     * THIRD_PLATFORMS[i], so the two orders must be changed together.
     */
    private static final String[] THIRD_PLATFORMS = {"google", "facebook", "apple", "twitter", "vk", "huawei"};
    private static BaseLoginAdapterImpl sInstance;

    protected Context mContext;
    protected AppInfo mAppInfo = AppInfo.getInstance();
    protected Dialog mViewLoading;
    protected ForgotPwdView mViewforgotPwd;
    protected ForgotPwdPresenter mForgetPwdPresenter;
    /** Receives every page action of the login screens. */
    protected LoginViewListener mViewListener = this::onViewAction;

    private SdkListener mListener;
    private UserInfo mUser;
    private Dialog mHost;
    private FrameLayout mHostLayout;
    private BaseLoginView mLoginView;
    private BaseWelcomeBackView mWelBackView;
    /** True while the welcome-back screen was opened by showBindView rather than by login. */
    private boolean mBindMode;
    /** The guest account the running third-party sign-in binds, or null for a plain login. */
    private String mBindTmpName;

    /**
     * Receives the envelope's data object from post(); data that is not a JSON object arrives as
     * an empty JSONObject.
     */
    private interface Success {
        void onData(JSONObject data);
    }

    /**
     * Receives a server failure code and its content text; when post() is given none, it toasts
     * the content instead.
     */
    private interface Failure {
        void onFailed(String code, String content);
    }

    /** The platform's adapter (PlatLoginAdapter when it is in the build). */
    public static synchronized BaseLoginAdapterImpl getInstance() {
        // synchronized keeps concurrent first calls from creating two adapters.
        if (sInstance == null) {
            try {
                sInstance = (BaseLoginAdapterImpl) Class.forName(PLAT_ADAPTER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Any reflective failure falls back to the base class, not only a missing class,
                // e.g. a platform adapter whose no-arg constructor cannot be called.
                sInstance = new BaseLoginAdapterImpl();
            }
        }
        return sInstance;
    }

    public void init(Context context, SdkListener listener) {
        // attach runs first so prefs() has a context when getUserInfo loads the saved current
        // user.
        attach(context);
        mListener = listener;
        getUserInfo();
    }

    /** Gives the login module a context if it has none yet and loads the current saved user. */
    public void loadAccounts(Context context) {
        // Unlike attach, an existing context is kept and the built screens stay.
        if (mContext == null) {
            mContext = context;
        }
        getUserInfo();
    }

    /** Stores now as the login time of the current user. */
    public void recordLoginTime() {
        // Reads the current user through getUserInfo, so setCurrentUser must already have run for
        // a new login.
        UserInfo user = getUserInfo();
        if (user != null) {
            user.lastLoginTime = String.valueOf(System.currentTimeMillis());
            // saveUser moves this user to the front of the saved list, so each login also reorders
            // the accounts newest first.
            saveUser(user);
        }
    }

    /** The logged-in (or last logged-in) user, or null. */
    public UserInfo getUserInfo() {
        if (mUser == null) {
            // Cached after the first hit; a current name with no saved entry leaves mUser null, so
            // the next call reads the preferences again.
            mUser = findUser(prefs().getString(KEY_CURRENT, ""));
        }
        return mUser;
    }

    /** Agreement first (once), then welcome back for a saved user, else the login screen. */
    public void login(Activity activity) {
        attach(activity);
        // A plain login leaves bind mode, so welcome back shows the login layouts and "Enter game"
        // logs in.
        mBindMode = false;
        // The agreement view is only built when isAgreed is false; if its class cannot be found
        // the agreement step is skipped.
        ProtocolViewBase protocol = ProtocolViewBase.isAgreed(activity) ? null
                : (ProtocolViewBase) newView(UNIVERSAL + "protocol.UniversalProtocolView");
        if (protocol == null) {
            showEntry();
            return;
        }
        protocol.setProtocolListener(new ProtocolViewBase.ProtocolListener() {
            @Override
            public void onAgree() {
                showEntry();
            }

            @Override
            public void onDisagree() {
                // Declining closes the screens and ends the attempt as a login failure carrying
                // the agreement message.
                closeScreens();
                if (mListener != null) {
                    mListener.onLoginFailed(LocaleStrings.getString("請先閱讀用戶協議和隱私協議，並將其選中"));
                }
            }
        });
        showNextViewAnim(protocol.getRootView());
    }

    public void loginSilently(Context context) {
        startSilentLogin(context);
    }

    protected void startSilentLogin(Context context) {
        // A silent login is a guest login, run through the same post() path, so the loading dialog
        // still shows.
        tempLogin(context);
    }

    /** Logs in as the device's guest account (the server keys guests by device_id). */
    protected void tempLogin(Context context) {
        attach(context);
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sGuestLoginUrl).build();
        // No user name or password is sent, only the common params without "time"; loginSuccess
        // then saves the password as "" and shows no welcome toast.
        mAppInfo.fillCommonParams(request, "", false);
        post(request, data -> loginSuccess(data, "", null, false), null);
    }

    /** Offers a logged-in guest the ways to bind the account. */
    public void showBindView(Activity activity) {
        attach(activity);
        UserInfo user = getUserInfo();
        // Only a logged-in guest gets the bind screen; for anyone else the call does nothing.
        if (user != null && user.isGuest()) {
            mBindMode = true;
            showWelBack();
        }
    }

    /** Back from the bind-register screen: closes the bind UI, or returns to welcome back. */
    public void showBack() {
        if (mBindMode) {
            closeScreens();
        } else {
            showWelBack();
        }
    }

    public void logout(Activity activity) {
        attach(activity);
        LogoutViewBase view = (LogoutViewBase) newView(UNIVERSAL + "logout.UniversalLogoutView");
        // Without a logout view class the user is signed out at once, with no confirmation.
        if (view == null) {
            signOut();
            return;
        }
        view.setLogoutListener(new LogoutViewBase.LogoutListener() {
            @Override
            public void onContinue() {
                closeScreens();
            }

            @Override
            public void onLogout() {
                // The screens close before signOut so the listener's onLogout runs with the dialog
                // already gone.
                closeScreens();
                signOut();
            }
        });
        showNextViewAnim(view.getRootView());
    }

    /** Saved mail accounts, newest first. */
    public List<UserInfo> getEmailUserList() {
        List<UserInfo> mails = new ArrayList<>();
        for (UserInfo user : getAllUserList()) {
            // Uses the same name-shape test as confirmWelBack, so this list is exactly the
            // accounts that log in again with a password.
            if (isMail(user)) {
                mails.add(user);
            }
        }
        return mails;
    }

    /** All saved accounts, newest first. */
    public List<UserInfo> getAllUserList() {
        List<UserInfo> users = new ArrayList<>();
        try {
            // An unparsable stored string gives an empty list; a failure part-way is logged and
            // keeps the entries read before it.
            JSONArray array = new JSONArray(prefs().getString(KEY_USERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                users.add(UserInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Ut.logBaseException(e);
        }
        return users;
    }

    public void showLoading(Context context, String message) {
        // Only one loading dialog exists at a time: the earlier one is dismissed before
        // mViewLoading is replaced.
        hideLoading();
        int pad = DensityUtils.dpToPx(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(message);
        layout.addView(text);
        mViewLoading = new Dialog(context);
        mViewLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mViewLoading.setContentView(layout);
        // Not cancelable, so the user cannot dismiss it mid-request; post() hides it in both the
        // success and failure callbacks.
        mViewLoading.setCancelable(false);
        mViewLoading.show();
    }

    public void doEmailLogin(String account, String password) {
        // savedAccount is true when this name is already saved, which makes a successful login
        // show the welcome-back toast.
        accountLogin(account, password, null, null, findUser(account) != null);
    }

    /** Registers a mail account; REGISTER_TYPE_BIND turns the current guest into it. */
    public void doEmailRegister(int type, String account, final String password, String rePassword, String email) {
        UserInfo user = getUserInfo();
        // tmpName is the guest's name only for a bind register by a guest, else ""; loginSuccess
        // gets null for "", so no saved account is removed.
        final String tmpName = type == LoginConstants.REGISTER_TYPE_BIND && user != null && user.isGuest()
                ? user.userName : "";
        HttpRequest request = createAccountRegisterParams(type, account, password, rePassword, email, tmpName);
        post(request, data -> loginSuccess(data, password, tmpName.isEmpty() ? null : tmpName, false), null);
    }

    /** Signs in with the platform's SDK ("google", "facebook", "apple", "twitter", "vk", "huawei"). */
    public void doThirdLogin(Activity activity, String platform) {
        thirdSignIn(activity, platform, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google's token arrives here under "googleLoginToken" and goes to the server through
        // tokenCallback; Facebook is given a null callback here, its token callback being the one
        // passed to its login in thirdSignIn.
        GoogleEntry.getInstance().onActivityResult(requestCode, resultCode, data, tokenCallback("google", "googleLoginToken"));
        FacebookEntry.getInstance().onActivityResult(requestCode, resultCode, data, null);
    }

    protected void googleLogin(String token) {
        // Goes through thirdLogin, so a bind target left in mBindTmpName is used and then cleared.
        thirdLogin("google", token);
    }

    protected HttpRequest createAccountLoginParams(String account, String password) {
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sAccountLoginUrl).addParam("user_name", account).addParam("user_pwd", password).build();
        mAppInfo.fillCommonParams(request, "", false);
        return request;
    }

    protected HttpRequest createAccountRegisterParams(int type, String account, String password,
                                                      String rePassword, String emailAccount, String tmpName) {
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sAccountRegisterUrl).addParam("user_name", account).addParam("user_pwd", password).build();
        // tmp_user_name is only sent for a bind register and names the guest account the new one
        // replaces.
        if (type == LoginConstants.REGISTER_TYPE_BIND) {
            request.getParams().addParam("tmp_user_name", tmpName);
        }
        mAppInfo.fillCommonParams(request, "", false);
        return request;
    }

    /** Sends the password-reset mail; mode 7 is the form, 8 the "mail sent" page. */
    public void sendEmail(Context context, final int mode, String username) {
        // A blank name stops before any request, with a toast asking for it.
        if (Ut.isStringEmpty(username)) {
            Ut.toastCenterRoundRectMsg(context, LocaleStrings.getString("請輸入用戶名或郵箱"));
            return;
        }
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sFindPasswordUrl).addParam("email", username).build();
        mAppInfo.fillCommonParams(request, "", false);
        post(request, data -> {
            Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("郵件發送成功"));
            // Only the form (mode 7) moves on to the sent page (8) after a send; a resend from
            // page 8 only toasts.
            if (mode == 7 && mViewforgotPwd != null) {
                mViewforgotPwd.setMode(8);
            }
        }, null);
    }

    /** A wrong password: offers the forgot-password page. */
    protected void showDialogFindPsw(String operation, final String username) {
        // The (Activity) cast needs the flow to have been attached to an Activity context, as
        // login and logout do.
        DialogUtils.createDialog(DialogUtils.DialogType.TYPE_ONE, (Activity) mContext,
                LocaleStrings.getString("帳號或密碼輸入錯誤"), operation, LocaleStrings.getString("找回密碼"), v -> {
                    sCurrentUserName = username;
                    showForgotPwdView();
                }, LocaleStrings.getString("取消"), null).show();
    }

    public void showForgotPwdView() {
        // Built once per context (attach clears it) and reset to the form, mode 7, every time it
        // is shown.
        if (mViewforgotPwd == null) {
            mViewforgotPwd = new ForgotPwdView(mContext);
            mViewforgotPwd.setListener(mViewListener);
        }
        mViewforgotPwd.setMode(7);
        showNextViewAnim(mViewforgotPwd.getRootView());
    }

    protected void showAccountWelBackToast(String account) {
        Ut.toastCenterRoundRectMsg(mContext, account + "," + LocaleStrings.getString("歡迎回來"));
    }

    /** Shows view, centred, as the one screen of the login dialog. */
    protected void showNextViewAnim(View view) {
        // The host dialog is created lazily once per context and reused; each call replaces its
        // only child, so exactly one screen shows at a time.
        if (mHost == null) {
            // The theme gives a full-screen window with a transparent background.
            mHost = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            mHostLayout = new FrameLayout(mContext);
            mHost.setContentView(mHostLayout);
            mHost.setCancelable(false);
        }
        mHostLayout.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The view's own width and height are kept when set, else wrap content; a view with
        // MATCH_PARENT width spans the dialog, centred.
        mHostLayout.addView(view, new FrameLayout.LayoutParams(lp == null ? wrap : lp.width,
                lp == null ? wrap : lp.height, Gravity.CENTER));
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // Every screen change fades the new view in over 200 ms.
        fadeIn.setDuration(200);
        view.startAnimation(fadeIn);
        // show() only on first display; later calls swap content inside the already visible
        // dialog.
        if (!mHost.isShowing()) {
            mHost.show();
        }
    }

    /** Routes the screens' actions; every action id is distinct, so the page is not needed. */
    private void onViewAction(String page, String action, boolean isBack, SsjjHaiWaiParams params) {
        // Each branch compares against one LoginChannels action id; an action matching none of
        // them and no bind action is ignored.
        if (action.equals(LoginChannels.guestLogin())) {
            tempLogin(mContext);
        } else if (action.equals(LoginChannels.forgetPassword())) {
            showForgotPwdView();
        } else if (action.equals(LoginChannels.userAgreement())) {
            openPage(WelvarenLocalConfig.sUserAgreementUrl, ServerConfig.sUserAgreementUrl, "用戶協議");
        } else if (action.equals(LoginChannels.privacyPolicy())) {
            openPage(WelvarenLocalConfig.sUserPrivacyUrl, ServerConfig.sUserPrivacyUrl, "隱私政策");
        } else if (action.equals(LoginChannels.actionDeleteUser())) {
            // Expects params to carry the UserInfo under "deleteUser".
            deleteUser((UserInfo) params.getObj("deleteUser"));
        } else if (action.equals(LoginChannels.actionSwitchAccount())) {
            showLoginMain();
        } else if (action.equals(LoginChannels.actionConfirm())) {
            // Without params the current user is confirmed.
            confirmWelBack(params == null ? null : params.get("userName"));
        } else if (action.equals(LoginChannels.actionEmail())) {
            BaseLoginView view = loginView();
            if (view != null) {
                // The email action reuses the login view, switched to its bind-register layout.
                View root = view.getRootView();
                view.showBindRegView();
                showNextViewAnim(root);
            }
        } else if (action.equals(LoginChannels.getSubmitAction()) || action.equals(LoginChannels.getRepeatSubmitAction())) {
            Object mode = params.getObj("loginType");
            // loginType picks the send mode; anything other than an Integer is treated as 7, the
            // form.
            sendEmail(mContext, mode instanceof Integer ? (Integer) mode : 7, params.get("userName"));
        } else if (action.equals(LoginChannels.getBackAction())) {
            BaseLoginView view = loginView();
            // Back returns to the login view, or closes the dialog when there is no login view
            // class.
            if (view != null) {
                showNextViewAnim(view.getRootView());
            } else {
                closeScreens();
            }
        } else {
            String[] bindActions = {LoginChannels.actionGoogle(), LoginChannels.actionFacebook(), LoginChannels.actionApple(),
                    LoginChannels.actionTwitter(), LoginChannels.actionVk(), LoginChannels.actionHuawei()};
            for (int i = 0; i < bindActions.length; i++) {
                if (action.equals(bindActions[i])) {
                    UserInfo user = getUserInfo();
                    // A logged-in guest passes its name, so the new account replaces it (a bind);
                    // anyone else passes null for a plain login.
                    thirdSignIn((Activity) mContext, THIRD_PLATFORMS[i], user != null && user.isGuest() ? user.userName : null);
                }
            }
        }
    }

    /** "Enter game" on welcome back: logs the chosen saved account in again. */
    private void confirmWelBack(String userName) {
        // In bind mode "Enter game" only closes the screens; the guest stays logged in.
        if (mBindMode) {
            closeScreens();
            return;
        }
        // A name no longer saved, e.g. just deleted, sends the user to the login screen.
        UserInfo user = userName == null ? getUserInfo() : findUser(userName);
        if (user == null) {
            showLoginMain();
        } else if (isMail(user)) {
            sCurrentUserName = user.userName;
            // Mail accounts log in again with their saved password; savedAccount true makes
            // success show the welcome toast.
            accountLogin(user.userName, user.password, null, null, true);
        } else {
            // Guest and third-party accounts keep their token.
            finishLogin(user, true);
        }
    }

    private void deleteUser(UserInfo user) {
        removeUser(user.userName);
        // Deleting the current account also clears KEY_CURRENT, so the next login opens the login
        // screen instead of welcome back.
        if (mUser != null && mUser.userName.equals(user.userName)) {
            mUser = null;
            prefs().edit().remove(KEY_CURRENT).apply();
        }
    }

    private void accountLogin(final String account, final String password, String captcha, String captchaToken,
                              final boolean savedAccount) {
        HttpRequest request = createAccountLoginParams(account, password);
        // captcha_t is only added with a captcha, on the retry CaptchaLauncher triggers.
        if (captcha != null) {
            request.getParams().addParam("captcha", captcha);
            request.getParams().addParam("captcha_t", captchaToken);
        }
        post(request, data -> loginSuccess(data, password, null, savedAccount), (code, content) -> {
            // Failure code "1" clears the password field and offers the forgot-password page for
            // this account.
            if ("1".equals(code)) {
                if (mLoginView != null) {
                    mLoginView.clearPassword();
                }
                showDialogFindPsw(content, account);
            } else if ("2".equals(code)) {
                // On a captcha retry the server's text is toasted first; onVerify then reruns the
                // same login with the new code and token.
                if (captcha != null) {
                    Ut.toastCenterRoundRectMsg(mContext, content);
                }
                CaptchaLauncher.show(mContext, new CaptchaLauncher.Listener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onVerify(String captchaCode, String token) {
                        accountLogin(account, password, captchaCode, token, savedAccount);
                    }

                    @Override
                    public void onRetry(boolean fromUser) {
                        if (!fromUser) {
                            Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("加載數據失敗"));
                        }
                    }
                });
            } else {
                // Any other code just toasts the server's text.
                Ut.toastCenterRoundRectMsg(mContext, content);
            }
        });
    }

    private void thirdSignIn(Activity activity, String platform, String tmpName) {
        // Stored for the asynchronous token callback; thirdLogin reads and clears it, so a later
        // plain sign-in is not taken as a bind.
        mBindTmpName = tmpName;
        if ("google".equals(platform)) {
            // Google gets no callback here; its token comes back through onActivityResult.
            GoogleEntry.getInstance().login(activity);
        } else if ("facebook".equals(platform)) {
            FacebookEntry.getInstance().login(activity, tokenCallback(platform, "facebookLoginToken"));
        } else {
            ThirdSignInEntry.getInstance(platform).login(activity, tokenCallback(platform, "token"));
        }
    }

    private ThirdCallback tokenCallback(final String platform, final String tokenKey) {
        return (code, desc, params) -> {
            String token = params == null ? null : params.get(tokenKey);
            // Needs both code 0 and a non-empty token under tokenKey; any other result toasts the
            // login failure and sends nothing.
            if (code == 0 && !Ut.isStringEmpty(token)) {
                thirdLogin(platform, token);
            } else {
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("登入失敗，請重新登入"));
            }
        };
    }

    private void thirdLogin(String platform, String token) {
        // Taken and cleared before the request, so a failed request still leaves no bind target
        // behind.
        final String tmpName = mBindTmpName;
        mBindTmpName = null;
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sThirdLoginUrl).addParam("platform", platform).addParam("token", token).build();
        if (tmpName != null) {
            request.getParams().addParam("tmp_user_name", tmpName);
        }
        mAppInfo.fillCommonParams(request, "", false);
        post(request, data -> loginSuccess(data, "", tmpName, false), null);
    }

    /** A server login answer: saves the account (replacing a bound guest) and logs it in. */
    private void loginSuccess(JSONObject data, String password, String replacedGuest, boolean welcome) {
        UserInfo user = new UserInfo();
        user.userName = data.optString("user_name");
        // A user_pwd from the server wins; otherwise the typed password is saved, "" for guest and
        // third-party logins.
        user.password = data.optString("user_pwd", password);
        user.accessToken = data.optString("access_token");
        user.uid = data.optString("uid");
        // The bound guest is removed before finishLogin saves the new account, so only the new
        // entry stays in the list.
        if (replacedGuest != null) {
            removeUser(replacedGuest);
        }
        finishLogin(user, welcome);
    }

    private void finishLogin(UserInfo user, boolean welcome) {
        // setCurrentUser must precede recordLoginTime, which reads getUserInfo() and saves that
        // user; this order is what writes a new account into the saved list.
        setCurrentUser(user);
        recordLoginTime();
        closeScreens();
        if (welcome) {
            // The toast only follows logins of an already saved account.
            showAccountWelBackToast(user.userName);
        }
        if (mListener != null) {
            mListener.onLoginSuccess(user);
        }
    }

    private void signOut() {
        // Clears the current user and the data log's names but keeps the saved account list for
        // welcome back.
        setCurrentUser(null);
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    /** POSTs request and hands the envelope's data or failure on; a null failure toasts it. */
    private void post(HttpRequest request, final Success success, final Failure failure) {
        // Every request shows the same loading dialog, hidden again in both callbacks.
        showLoading(mContext, LocaleStrings.getString("加載中..."));
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                hideLoading();
                String body = response.getBody();
                if (!response.isSuccess() || Ut.isStringEmpty(body)) {
                    Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("加載數據失敗"));
                } else if (LoginConstants.EXPIRED_FLAG.equals(body)) {
                    Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("驗證過期，請重新登錄"));
                } else {
                    ResponseParser.parse(body, new ResponseParser.Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Data that is not an object becomes an empty JSONObject, so
                            // loginSuccess would read "" for every field.
                            success.onData(data instanceof JSONObject ? (JSONObject) data : new JSONObject());
                        }

                        @Override
                        public void onFailed(String code, JSONObject json) {
                            // The server's content text is shown when present, else the generic
                            // load-failure text.
                            String content = json.optString("content", LocaleStrings.getString("加載數據失敗"));
                            if (failure != null) {
                                failure.onFailed(code, content);
                            } else {
                                Ut.toastCenterRoundRectMsg(mContext, content);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException(e);
                            Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("加載數據失敗"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpError error) {
                hideLoading();
                // Network failures never reach a Failure handler; they only toast.
                Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.getString("加載數據失敗"));
            }
        });
    }

    private void hideLoading() {
        if (mViewLoading != null) {
            mViewLoading.dismiss();
        }
    }

    private void showEntry() {
        // A saved current user leads to welcome back; nobody saved leads to the login screen.
        if (getUserInfo() == null) {
            showLoginMain();
        } else {
            showWelBack();
        }
    }

    private void showLoginMain() {
        BaseLoginView view = loginView();
        if (view == null) {
            // Without a login view class the dialog closes and the login fails, since no other
            // entry screen exists.
            closeScreens();
            if (mListener != null) {
                mListener.onLoginFailed("no login view in this build");
            }
            return;
        }
        View root = view.getRootView();
        view.showMainLoginView();
        showNextViewAnim(root);
    }

    /** Normal layout for a saved account, guest layout (bind layout in bind mode) for a guest. */
    private void showWelBack() {
        UserInfo user = getUserInfo();
        if (mWelBackView == null) {
            // Tries the universal welcome-back view, then WelcomeLoginView; built once per context
            // and reused.
            mWelBackView = (BaseWelcomeBackView) newView(UNIVERSAL + "welback.UniversalWelBackView");
            if (mWelBackView == null) {
                mWelBackView = (BaseWelcomeBackView) newView("com.welvaren.plugin.base.login.welcome.WelcomeLoginView");
            }
            mWelBackView.setViewListener(mViewListener);
        }
        View root = mWelBackView.getRootView();
        // Registered users get the normal layout; guests get the bind layout in bind mode and the
        // guest layout otherwise.
        if (!user.isGuest()) {
            mWelBackView.showNormalWelBackView();
        } else if (mBindMode) {
            mWelBackView.showTempBindWelBackView();
        } else {
            mWelBackView.showTempWelBackView();
        }
        showNextViewAnim(root);
    }

    private BaseLoginView loginView() {
        // Built once per context; a null result is retried on the next call because mLoginView
        // stays null.
        if (mLoginView == null) {
            mLoginView = (BaseLoginView) newView(UNIVERSAL + "login.UniversalLoginView");
            if (mLoginView != null) {
                mLoginView.setViewListener(mViewListener);
            }
        }
        return mLoginView;
    }

    /** A view of the given class built for mContext, or null when the class is not in the build. */
    private Object newView(String className) {
        try {
            // The class needs a public constructor taking a Context; a missing class gives null,
            // any other reflective failure is rethrown as IllegalStateException.
            return Class.forName(className).getConstructor(Context.class).newInstance(mContext);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void openPage(String localUrl, String serverUrl, String titleKey) {
        // The game's own URL from WelvarenLocalConfig is used when set, else the server page.
        WelvarenWebViewActivity.open(mContext, Ut.isStringEmpty(localUrl) ? serverUrl : localUrl,
                LocaleStrings.getString(titleKey));
    }

    private void closeScreens() {
        if (mHost != null && mHost.isShowing()) {
            mHost.dismiss();
        }
    }

    /** Switches to a new context; the screens built for the old one are dropped. */
    private void attach(Context context) {
        // Repeating a call on the same context keeps the built screens; a null context changes
        // nothing.
        if (context == null || context == mContext) {
            return;
        }
        // The old dialog is closed before being dropped, so it cannot stay on screen without a
        // reference.
        closeScreens();
        mHost = null;
        mLoginView = null;
        mWelBackView = null;
        mViewforgotPwd = null;
        mContext = context;
    }

    private SharedPreferences prefs() {
        // mContext must already be set, by init, loadAccounts or an attaching entry point, before
        // any account read or write.
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean isMail(UserInfo user) {
        int at = user.userName.lastIndexOf('@');
        return at > 0 && user.userName.indexOf('.', at) > 0;
    }

    private UserInfo findUser(String userName) {
        for (UserInfo user : getAllUserList()) {
            // Exact, case-sensitive match; the first, newest entry wins.
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** Saves user as the newest entry, replacing an older entry of the same name. */
    private void saveUser(UserInfo user) {
        List<UserInfo> users = getAllUserList();
        // Saving "a" over [b, a, c] gives [a, b, c]: the old "a" is dropped and the new one goes
        // first.
        users.removeIf(u -> u.userName.equals(user.userName));
        users.add(0, user);
        writeUsers(users);
    }

    private void removeUser(String userName) {
        List<UserInfo> users = getAllUserList();
        users.removeIf(u -> u.userName.equals(userName));
        // A name with no saved entry still rewrites the list unchanged.
        writeUsers(users);
    }

    private void writeUsers(List<UserInfo> users) {
        JSONArray array = new JSONArray();
        try {
            for (UserInfo user : users) {
                array.put(user.toJson());
            }
        } catch (JSONException e) {
            // On a conversion error the array holds the users converted before it, and that is
            // what gets written.
            Ut.logBaseException(e);
        }
        prefs().edit().putString(KEY_USERS, array.toString()).apply();
    }

    /** Makes user (null: nobody) the current one, also for the data log's user names. */
    private void setCurrentUser(UserInfo user) {
        mUser = user;
        String name = user == null ? "" : user.userName;
        boolean guest = user != null && user.isGuest();
        if (user != null) {
            // On sign-out sCurrentUserName keeps the last name, so the forgot-password page can
            // still start with it.
            sCurrentUserName = name;
        }
        prefs().edit().putString(KEY_CURRENT, name).apply();
        // A registered user is saved under type 1 and "" under 0, a guest the reverse: guest
        // "g123" writes "" as 1 and "g123" as 0; signing out writes "" to both.
        Welvaren.saveUserName(mContext, 1, guest ? "" : name);
        Welvaren.saveUserName(mContext, 0, guest ? name : "");
    }
}
