package com.welvaren.base.plugin.base.login.ui.action;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Receives what the login screens hand on: the page and the action (both from LoginChannels),
 * whether it is a back action, and the action's values.
 */
public interface LoginViewListener {
    void onClick(String page, String action, boolean isBack, SsjjHaiWaiParams params);
}
