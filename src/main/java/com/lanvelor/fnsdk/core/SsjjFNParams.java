package com.lanvelor.fnsdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * String parameters handed to and from FN SDK calls.
 */
public class SsjjFNParams {
    private final Map<String, String> mMap = new HashMap<>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    /** The value, or "" when the key is missing. */
    public String get(String key) {
        String v = mMap.get(key);
        return v == null ? "" : v;
    }

    /** "true"/"false" (any case) as a boolean; anything else gives {@code def}. */
    public boolean get(String key, boolean def) {
        String v = get(key);
        if ("true".equalsIgnoreCase(v)) {
            return true;
        }
        return !"false".equalsIgnoreCase(v) && def;
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
