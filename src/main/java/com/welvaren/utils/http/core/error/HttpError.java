package com.welvaren.utils.http.core.error;

/** A request that got no HTTP answer; carries the message and the cause. */
public class HttpError extends Exception {
    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }
}
