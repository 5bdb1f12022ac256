/*
 * Sends form-encoded requests with HttpURLConnection and hands the outcome back on the main
 * thread. execute queues a task on the instance's thread pool. That task calls send, which writes
 * the body from HttpRequest.toFormBody and reads the whole answer into an HttpResponse. It then
 * posts onSuccess or onFailure to a Handler on the main Looper. send can also be called directly
 * on the caller's thread, where its IOException reaches the caller.
 */
package com.welvaren.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a background thread with HttpURLConnection and reports the result on the
 * main thread.
 */
public class HttpHelper {
    private static final HttpHelper INSTANCE = new HttpHelper();
    private static final int TIMEOUT_MS = 15000;

    /**
     * A cached pool makes threads as needed and reuses idle ones; they are daemons, so queued
     * requests do not keep the process from exiting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "welvaren-http");
        t.setDaemon(true);
        return t;
    });
    /**
     * Bound to the main Looper, so both callbacks run on the main thread whatever thread called
     * execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * An HTTP error status still reaches onSuccess, because send returns a response for any code.
     * Only an exception (bad URL, connect or read timeout, write or read failure) becomes an
     * HttpError naming the URL.
     */
    public void execute(final HttpRequest request, final HttpCallback callback) {
        executor.execute(() -> {
            try {
                HttpResponse response = send(request);
                mainHandler.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                HttpError error = new HttpError("request failed: " + request.getUrl(), e);
                mainHandler.post(() -> callback.onFailure(error));
            }
        });
    }

    /** Sends the request on the calling thread; any HTTP status gives a response. */
    public static HttpResponse send(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.getMethod().name());
            // The body is always written, even when it is an empty string.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.toFormBody().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Status 400 and above arrive on the error stream, which can be null when the server
            // sent no body; a 404 with no body then gives HttpResponse(404, "").
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, in == null ? "" : readText(in));
        } finally {
            // Runs even when reading throws, so the connection is released on every path.
            conn.disconnect();
        }
    }

    /** Reads a stream fully as UTF-8 text and closes it. */
    private static String readText(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
            // Decoding all bytes at once keeps a multi-byte UTF-8 character that straddles two
            // 4096-byte chunks intact.
            return bos.toString("UTF-8");
        }
    }
}
