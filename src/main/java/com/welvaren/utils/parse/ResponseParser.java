package com.welvaren.utils.parse;

import org.json.JSONObject;

/** Parses the server envelope {"code","content","data"}. */
public class ResponseParser {
    public interface Callback {
        /** Code "0": the "data" value as it is in the JSON, or the whole object when absent. */
        void onSuccess(Object data);

        /** Any other code, with the whole object. */
        void onFailed(String code, JSONObject json);

        /** The body is not a JSON object. */
        void onException(Exception e);
    }

    public static void parse(String body, Callback callback) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            callback.onException(e);
            return;
        }
        String code = json.optString("code");
        if ("0".equals(code)) {
            callback.onSuccess(json.has("data") ? json.opt("data") : json);
        } else {
            callback.onFailed(code, json);
        }
    }
}
