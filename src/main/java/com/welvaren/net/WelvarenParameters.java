package com.welvaren.net;

import java.util.LinkedHashMap;

/** Log parameters in the order they were added. */
public class WelvarenParameters extends LinkedHashMap<String, String> {
    public void add(String key, String value) {
        put(key, value);
    }
}
