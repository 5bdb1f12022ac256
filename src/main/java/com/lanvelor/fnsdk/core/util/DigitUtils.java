package com.lanvelor.fnsdk.core.util;

/**
 * Little-endian conversions, as zip fields are stored.
 */
public class DigitUtils {

    /** Reads up to 4 bytes, lowest byte first. */
    public static int byte2Int(byte[] b) {
        int v = 0;
        for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }

    public static byte[] short2Byte(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    public static byte[] int2Byte(int i) {
        return new byte[]{(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    }
}
