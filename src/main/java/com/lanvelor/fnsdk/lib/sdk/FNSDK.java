package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named functions that the host SDK offers to FN plugins (e.g. "hw_api_logEventLog").
 */
public class FNSDK {

    /** A function the host registers. */
    public interface Function {
        void invoke(FNParam param);
    }

    private static final Map<String, Function> FUNCTIONS = new ConcurrentHashMap<>();

    /** Offers {@code function} under {@code name}; null removes it. */
    public static void register(String name, Function function) {
        if (function == null) {
            FUNCTIONS.remove(name);
        } else {
            FUNCTIONS.put(name, function);
        }
    }

    public static boolean isSupport(String name) {
        return name != null && FUNCTIONS.containsKey(name);
    }

    /** Runs the function registered under {@code name}; an unknown name is only logged. */
    public static void invoke(String name, FNParam param) {
        Function f = name == null ? null : FUNCTIONS.get(name);
        LogUtil.i("FNSDK invoke " + name + " " + param + (f == null ? ": not supported" : ""));
        if (f != null) {
            f.invoke(param);
        }
    }
}
