package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Game event log: each event is posted (form fields event_name, event_param) to the log server
 * on a background thread; the answer is only logged.
 */
public class FNLog2Manager {
    /** The log server's game event address. */
    public static String sLogUrl = "http://log.example/fnlog2.php";
    private static final FNLog2Manager INSTANCE = new FNLog2Manager();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "fnlog2");
        t.setDaemon(true);
        return t;
    });

    public static FNLog2Manager getInstance() {
        return INSTANCE;
    }

    public void logGameEvent(String eventName, String eventParam) {
        final String url = sLogUrl;
        final String body = "event_name=" + encode(eventName) + "&event_param=" + encode(eventParam);
        mExecutor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                LogUtil.i("logGameEvent " + eventName + ": HTTP " + conn.getResponseCode());
                conn.disconnect();
            } catch (IOException e) {
                LogUtil.i("logGameEvent " + eventName + " failed: " + e);
            }
        });
    }

    private static String encode(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
