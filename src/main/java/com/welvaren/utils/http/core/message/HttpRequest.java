package com.welvaren.utils.http.core.message;

import com.welvaren.utils.Ut;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request for HttpHelper: url, method, URL-encoded params and raw (already encoded) params. */
public class HttpRequest {
    public enum Method { POST }

    private String url;
    private Method method = Method.POST;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> rawParams = new LinkedHashMap<>();
    private boolean secure;

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    /** The request's params; what is added here is sent with it. */
    public Params getParams() {
        return new Params(params);
    }

    /** The form body: params URL-encoded as UTF-8, then raw params as they are. */
    public String toFormBody() {
        StringBuilder sb = new StringBuilder(Ut.encodeUrl(params));
        for (Map.Entry<String, String> e : rawParams.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /** A view of a request's params. */
    public static class Params {
        private final Map<String, String> map;

        Params(Map<String, String> map) {
            this.map = map;
        }

        public void addParam(String key, String value) {
            map.put(key, value);
        }
    }

    public static class Builder {
        private final HttpRequest request = new HttpRequest();

        public Builder method(Method method) {
            request.method = method;
            return this;
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            request.params.put(key, value);
            return this;
        }

        /** A param sent without URL encoding. */
        public Builder addRawParam(String key, String value) {
            request.rawParams.put(key, value);
            return this;
        }

        /** Only recorded. */
        public Builder setSecure(boolean secure) {
            request.secure = secure;
            return this;
        }

        public HttpRequest build() {
            return request;
        }
    }
}
