package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Game event log: keeps the events of this run and writes them to the log.
 */
public class FNLog2Manager {
    private static final FNLog2Manager INSTANCE = new FNLog2Manager();
    private final List<String[]> mEvents = new ArrayList<>();

    public static FNLog2Manager getInstance() {
        return INSTANCE;
    }

    public synchronized void logGameEvent(String eventName, String eventParam) {
        mEvents.add(new String[]{eventName, eventParam});
        LogUtil.i("logGameEvent: " + eventName + ", " + eventParam + " (#" + mEvents.size() + ")");
    }
}
