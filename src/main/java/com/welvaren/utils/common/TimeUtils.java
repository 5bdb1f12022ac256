package com.welvaren.utils.common;

import java.util.Date;

public class TimeUtils {
    /** Milliseconds since the epoch as a Date. */
    public static Date toDate(long millis) {
        return new Date(millis);
    }
}
