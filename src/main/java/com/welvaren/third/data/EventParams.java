package com.welvaren.third.data;

import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String key/value pairs for events and sign-in results.
 */
public class EventParams {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public String get(String key) {
        return mValues.get(key);
    }

    /** For the SDKs that take a Bundle (Facebook, Firebase). */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : mValues.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }

    /** For the SDKs that take a Map (AppsFlyer). */
    public Map<String, Object> toMap() {
        return new HashMap<>(mValues);
    }
}
