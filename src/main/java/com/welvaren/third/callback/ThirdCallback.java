package com.welvaren.third.callback;

import com.welvaren.third.data.EventParams;

/**
 * Answer of a third-party call: resultCode 0 is success, then data holds the results.
 */
public interface ThirdCallback {
    void onCallback(int resultCode, String desc, EventParams data);
}
