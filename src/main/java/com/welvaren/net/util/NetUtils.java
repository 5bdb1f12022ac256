/*
 * Tests whether a string is null or has no characters.
 */
package com.welvaren.net.util;

public class NetUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
