package com.welvaren.net.crypto;

import android.util.Base64;

public class Base64Utils {
    /** Decodes Base64, wrapped or not (line breaks and spaces are skipped). */
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
