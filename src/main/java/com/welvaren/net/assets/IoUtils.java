/*
 * Closes a Closeable while swallowing any IOException, so cleanup code needs no try block.
 */
package com.welvaren.net.assets;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /** Closes quietly; null is ignored. */
    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
