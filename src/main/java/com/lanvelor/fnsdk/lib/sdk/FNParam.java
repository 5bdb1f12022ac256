package com.lanvelor.fnsdk.lib.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of an {@link FNSDK#invoke} call.
 */
public class FNParam {
    private final Map<String, String> mMap = new HashMap<>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    /** The value, or null when the key is missing. */
    public String get(String key) {
        return mMap.get(key);
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
