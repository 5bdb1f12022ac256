package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.login.data.model.UserInfo;

/**
 * What the SDK tells the game.
 */
public interface SdkListener {
    void onInit(boolean success, String message);

    void onLoginSuccess(UserInfo user);

    void onLoginFailed(String message);

    void onLogout();
}
