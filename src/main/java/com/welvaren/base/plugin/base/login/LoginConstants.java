package com.welvaren.base.plugin.base.login;

/**
 * Values the login flow and the server share.
 */
public final class LoginConstants {
    /** A plain response body with this text means the session has expired. */
    public static final String EXPIRED_FLAG = "expired";
    /** Registration of a new mail account. */
    public static final int REGISTER_TYPE_NORMAL = 1;
    /** Registration that turns the current guest account into a mail account. */
    public static final int REGISTER_TYPE_BIND = 6;

    private LoginConstants() {
    }
}
