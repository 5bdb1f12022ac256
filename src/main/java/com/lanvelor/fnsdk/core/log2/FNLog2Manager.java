package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

/**
 * Game event log: each event is posted (form fields event_name, event_param) to the log server
 * through HttpHelper; the answer is only logged.
 */
public class FNLog2Manager {
    /** The log server's game event address. */
    public static String sLogUrl = "http://log.example/fnlog2.php";
    private static final FNLog2Manager INSTANCE = new FNLog2Manager();

    public static FNLog2Manager getInstance() {
        return INSTANCE;
    }

    public void logGameEvent(final String eventName, String eventParam) {
        HttpRequest request = new HttpRequest.Builder().url(sLogUrl)
                .addParam("event_name", eventName).addParam("event_param", eventParam).build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                LogUtil.i("logGameEvent " + eventName + ": " + response.getBody());
            }

            @Override
            public void onFailure(HttpError error) {
                LogUtil.i("logGameEvent " + eventName + " failed: " + error.getCause());
            }
        });
    }
}
