package com.welvaren.utils.http;

import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpResponse;

/** Result of HttpHelper.execute, called on the main thread. */
public interface HttpCallback {
    /** Any HTTP answer, whatever its status. */
    void onSuccess(HttpResponse response);

    /** No answer: the connection or the transfer failed. */
    void onFailure(HttpError error);
}
