/*
 * Sends named game events to third-party analytics entries. Each method picks which entries get
 * the event: marriage and speaking go only to FacebookEntry, and joining gangs goes to
 * AppsFlyerEntry, FacebookEntry and GoogleEntry.
 */
package com.welvaren.plugin.base.event;

import android.content.Context;

import com.welvaren.base.plugin.base.event.BaseEventAdapter;
import com.welvaren.third.data.EventParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;

/**
 * 平台相关的接口
 */
public class GameEventAdapter extends BaseEventAdapter {

    public void logMarryEvent(Context context) {
        // Only this event carries a parameter, keyed "Marry" with an empty value; the other events
        // pass null params.
        EventParams mEventParams = new EventParams();
        mEventParams.put("Marry", "");

        FacebookEntry.getInstance().logEvent(context,"Marry",mEventParams);
    }

    public void logJoinGangsEvent(Context context) {
        AppsFlyerEntry.getInstance().logEvent(context, "Join Gangs", null);
        FacebookEntry.getInstance().logEvent(context, "Join Gangs", null);
        GoogleEntry.getInstance().logEvent(context, "Join Gangs", null);
    }

    public void logSpeakEvent(Context context) {
        FacebookEntry.getInstance().logEvent(context, "speak", null);
    }
}
