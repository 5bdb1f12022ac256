/*
 * Customizes the base login adapter: silent login, the password-reset email, login and register
 * request building, the find-password dialog, the welcome-back toast and activity results. Several
 * methods call isShowUniversalView, a check for whether the universal forget-password view class
 * is present. Based on that check, each of them defers to the base class, runs its own UI or does
 * nothing. The forgot-password view is created lazily, together with its presenter, and shared. It
 * is set to mode 7 when opened and to mode 8 after a reset email is sent. Requests are built with
 * HttpRequest.Builder and completed by mAppInfo.fillCommonParams.
 */
package com.welvaren.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaren.plugin.base.Version;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.init.net.SiteUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.LoginConstants;
import com.welvaren.base.plugin.base.login.module.forgotpwd.ForgotPwdPresenter;
import com.welvaren.base.plugin.base.login.module.forgotpwd.ForgotPwdView;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.WebLauncher;
import com.welvaren.base.plugin.base.utils.dialog.DialogUtils;
import com.welvaren.third.data.EventParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatLoginAdapter extends BaseLoginAdapterImpl {

    @Override
    protected void startSilentLogin(Context context) {
        // Silent login on this platform is always the inherited temporary-account login.
        tempLogin(context);
    }

    @Override
    public void sendEmail(Context context, final int mode, final String username) {
        // Without the universal view class, the whole base email flow is used instead.
        if (!isShowUniversalView()) {
            super.sendEmail(context, mode, username);
            return;
        }

        if (context == null) {
            return;
        }
        // The context parameter is used only for these early checks and this toast; the loading
        // view and the later toasts use the mContext field.
        if (!Ut.isEmail(username)) {
            Ut.toastCenterRoundRectMsg(context,
                    LocaleStrings.getString("輸入郵箱地址錯誤，請重新輸入"));
            return;
        }

        BaseLoginAdapterImpl.getInstance().showLoading(mContext,
                LocaleStrings.getString("正在發送信件"));

        // POST to the find-password URL with the email, an ajax marker and the SDK version; the
        // shared common parameters are added next.
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sFindPasswordUrl).addParam("email", username)
                .addParam("is_ajax", "yes").addParam("sdkVersion", Version.SDK_VERSION).build();
        mAppInfo.fillCommonParams(request, "", false);
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The loading view is hidden first on both the success and failure callbacks, so
                // it never stays up after a reply.
                if (mViewLoading != null) {
                    mViewLoading.hide();
                }

                if (response.isSuccess()) {
                    String result = response.getBody();
                    if (result != null && !"".equals(result)) {
                        // A body equal to the expired flag is matched as exact text before any
                        // JSON parsing, because it is not JSON.
                        if (result.equals(LoginConstants.EXPIRED_FLAG)) {// 验证过期
                            Ut.toastCenterRoundRectMsg(mContext,
                                    LocaleStrings.getString("驗證過期，請重新登錄"));
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);

                                // A missing code defaults to "-1", so only an explicit "0" counts
                                // as success.
                                if ("0".equals(Ut.getJsonString(json, "code", "-1"))) {
                                    // Mode 7 is the mode showForgotPwdView sets. A successful send
                                    // there moves the view to mode 8; sends from other modes only
                                    // show the toast.
                                    if (mode == 7) {
                                        Ut.toastCenterRoundRectMsg(mContext,
                                                LocaleStrings.getString("郵件發送成功"));

                                        showForgotPwdRepeatView();
                                    } else {
                                        Ut.toastCenterRoundRectMsg(mContext,
                                                LocaleStrings.getString("郵件發送成功"));
                                    }
                                } else {
                                    // Shows the server's "content" message, or the localized
                                    // fallback when that field is absent.
                                    Ut.toastCenterRoundRectMsg(mContext, Ut.getJsonString(json,
                                            "content", LocaleStrings.getString("加载数据失败")));
                                }
                            } catch (JSONException e) {
                                // A malformed JSON body is only logged: no toast appears, though
                                // the loading view is already hidden.
                                Ut.logBaseException(e);
                            }

                        }

                    } else {
                        Ut.toastCenterRoundRectMsg(mContext,
                                LocaleStrings.getString("加載數據失敗"));
                    }

                } else {
                    Ut.toastCenterRoundRectMsg(mContext,
                            LocaleStrings.getString("加載數據失敗"));
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (mViewLoading != null) {
                    mViewLoading.hide();
                }

                Ut.toastCenterRoundRectMsg(mContext,
                        LocaleStrings.getString("加載數據失敗"));
            }
        });
    }

    @Override
    protected HttpRequest createAccountLoginParams(String account, String password) {
        // Login request: POST with redirect_uri added as a raw param, action "login", and the
        // account and password.
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sAccountLoginUrl).addRawParam("redirect_uri", SiteUrls.sRedirectSite)
                .addParam("_a", "login").addParam("user_name", account).addParam("user_pwd", password).build();

        mAppInfo.fillCommonParams(request, "", false);

        return request;
    }

    @Override
    protected HttpRequest createAccountRegisterParams(int type, String account,
                                                      String password, String rePassword, final String emailAccount,
                                                      final String tmpName) {
        // The register request differs from login: it is marked secure and sends action "reg".
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ServerConfig.sAccountRegisterUrl).setSecure(true).addRawParam("redirect_uri", SiteUrls.sRedirectSite)
                .addParam("_a", "reg").addParam("user_name", account).addParam("user_pwd", password).build();

        // 临时账号升级时附带临时用户名
        if (type == LoginConstants.REGISTER_TYPE_BIND) {
            // Only the bind type sends tmp_user_name; other types omit it.
            request.getParams().addParam("tmp_user_name", tmpName);
        }

        mAppInfo.fillCommonParams(request, "", false);

        return request;
    }

    @Override
    protected void showDialogFindPsw(final String operation, final String username) {

        // This check is the reverse of the others: with the universal view present, the base
        // dialog is used, and otherwise a one-button dialog is built here.
        if (isShowUniversalView()) {
            super.showDialogFindPsw(operation, username);
            return;
        }

        String tipMsg = LocaleStrings.getString("帳號或密碼輸入錯誤");
        // 显示二选一对话框
        final Dialog findPswDialog = DialogUtils.createDialog(DialogUtils.DialogType.TYPE_ONE,
                (Activity) mContext,
                tipMsg,
                operation,
                LocaleStrings.getString("找回密碼"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The recover button opens the email-recovery page of the mobile site in a
                        // web view.
                        String url = SiteUrls.sMobileSite + "user/ucenter/find_by_email";

                        new WebLauncher(mContext, url, null).launch(LocaleStrings.getString("找回密碼"));
                    }
                },
                username,
                null);
        // Not cancelable, so the user must leave through one of the dialog's buttons.
        findPswDialog.setCancelable(false);
        findPswDialog.show();

    }

    @Override
    public void showForgotPwdView() {
        if(!isShowUniversalView()){
            super.showForgotPwdView();
            return;
        }

        // The view and presenter are created once and reused on later calls, keeping the listener
        // set only at creation.
        if (mViewforgotPwd == null) {
            mViewforgotPwd = new ForgotPwdView(mContext);

            mForgetPwdPresenter = new ForgotPwdPresenter(mContext, mViewforgotPwd);
            mViewforgotPwd.setListener(mViewListener);
        }

        // Resets the mode to 7 on every open, even if a previous send had moved it to 8.
        mViewforgotPwd.setMode(7);
        showNextViewAnim(mViewforgotPwd.getRootView());
    }

    /**
     * Uses the same lazy creation as showForgotPwdView but does not call showNextViewAnim, so it
     * switches the mode of the view without animating it in.
     */
    private void showForgotPwdRepeatView() {
        if (mViewforgotPwd == null) {
            mViewforgotPwd = new ForgotPwdView(mContext);

            mForgetPwdPresenter = new ForgotPwdPresenter(mContext, mViewforgotPwd);
            mViewforgotPwd.setListener(mViewListener);
        }

        mViewforgotPwd.setMode(8);
    }

    @Override
    protected void showAccountWelBackToast(String account) {
        // Without the universal view class, no welcome-back toast is shown at all; the base
        // version is not called.
        if (isShowUniversalView()) {
            Drawable icon = DrawableLoader.getDrawable(getIconNameByUserName(account));

            // The icon is scaled to 15dp square; if the drawable fails to load, the toast is shown
            // with a null icon.
            if (icon != null) {
                icon.setBounds(0, 0, DensityUtils.dpToPx(mContext.getApplicationContext(), 15.0F), DensityUtils.dpToPx(mContext.getApplicationContext(), 15.0F));
            }

            Ut.toastPicRoundRectMsg(mContext.getApplicationContext(),
                    account + "," + LocaleStrings.getString("歡迎回來"), icon);
        }
    }

    private boolean isShowUniversalView() {
        // Probes the classpath on every call; any exception, such as ClassNotFoundException, means
        // the universal view is absent.
        try {
            Class.forName("com.welvaren.customui.universal.forgetpwd.UniversalForgetPwdView");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first matching marker wins in this order, e.g. "x@google" gives icon_google.png and
     * "x@tmp" gives icon_guest.png; no match gives icon_mail.png. account must be non-null.
     */
    private String getIconNameByUserName(String account) {
        String iconName = "icon_mail.png";

        if (account.contains("@google")) {
            iconName = "icon_google.png";
        } else if (account.contains("@facebook")) {
            iconName = "icon_facebook_small.png";
        } else if (account.contains("@apple")) {
            iconName = "icon_apple_small.png";
        } else if (account.contains("@twitter")) {
            iconName = "icon_twitter.png";
        } else if (account.contains("@vk")) {
            iconName = "icon_vk.png";
        } else if (account.contains("@huawei")) {
            iconName = "icon_hw.png";
        } else if (account.contains("@tmp")) {
            iconName = "icon_guest.png";
        }

        return iconName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to GoogleEntry first and then to FacebookEntry, which gets a
        // null callback.
        GoogleEntry.getInstance().onActivityResult(requestCode, resultCode, data, new ThirdCallback() {

            @Override
            public void onCallback(int resultCode, String desc, EventParams dataObj) {
                // This resultCode is the callback's own code, not the outer one: 0 means success.
                if (resultCode == 0) {
                    // With code 0 but null data, nothing happens and no toast is shown.
                    if (dataObj != null) {
                        String token = dataObj.get("googleLoginToken");

                        if (!Ut.isStringEmpty(token)) {
                            // The Google token from the "googleLoginToken" key is passed to the
                            // inherited googleLogin.
                            googleLogin(token);
                        } else {
                            Ut.toastCenterRoundRectMsg(mContext,
                                    LocaleStrings.getString("登入失敗，請重新登入"));
                        }
                    }
                } else {
                    Ut.toastCenterRoundRectMsg(mContext,
                            LocaleStrings.getString("登入失敗，請重新登入"));
                }
            }
        });

        FacebookEntry.getInstance().onActivityResult(requestCode, resultCode, data, null);
    }
}
