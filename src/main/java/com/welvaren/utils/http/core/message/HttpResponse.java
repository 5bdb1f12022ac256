package com.welvaren.utils.http.core.message;

/** Status code and UTF-8 body text of an HTTP answer. */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    /** True for status 200..299. */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
