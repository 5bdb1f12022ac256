package com.lanvelor.fnsdk.core;

/**
 * Result callback of FN SDK calls: code 0 means success.
 */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
