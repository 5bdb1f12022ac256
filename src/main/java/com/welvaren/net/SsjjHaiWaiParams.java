package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/** Named values passed with SDK callbacks: strings and objects. */
public class SsjjHaiWaiParams {
    private final Map<String, Object> values = new HashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void addObj(String key, Object value) {
        values.put(key, value);
    }

    /** The value as text, or null when absent. */
    public String get(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public Object getObj(String key) {
        return values.get(key);
    }
}
