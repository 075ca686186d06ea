/*
 * start spawns a new thread that runs run once. It calls onStart, opens an HttpURLConnection and
 * streams the body in 8 KB chunks, calling onProgress after each one. It then keeps the UTF-8 text
 * in result and calls onSuccess; any throwable instead sets failed and goes to onFailure. All
 * callbacks run on that worker thread, so setParam and setCallback must be called before start,
 * and cancel only sets a flag that the read loop checks.
 */
package com.jalnolin.clean.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url on a background thread: the text of an update check (getResult). The callback
 * gets the param object.
 */
public class UpdateTask {
    /**
     * Every callback gets the object given to setParam, not the task itself.
     */
    public interface UpdateTaskCallback {
        void onStart(Object param);

        void onFailure(Object param, Throwable e);

        void onSuccess(Object param);

        void onProgress(Object param, long current, long total);
    }

    private final String url;
    public int priority;
    public Object tag;
    public Object data;
    private Object param;
    private UpdateTaskCallback callback;
    /**
     * volatile because cancel is called from a thread other than the worker that reads the flag.
     */
    private volatile boolean cancelled;
    private volatile boolean failed;
    /**
     * Null until the whole body has been read; it stays null after a failure or a cancel.
     */
    private String result;

    public UpdateTask(String url) {
        this.url = url;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public void setCallback(UpdateTaskCallback callback) {
        this.callback = callback;
    }

    public void start() {
        Thread thread = new Thread(this::run, "UpdateTask");
        // A priority of 0 or less gives normal priority; otherwise it is added to MIN_PRIORITY
        // (1), so priority 4 gives thread priority 5.
        thread.setPriority(priority > 0 ? Thread.MIN_PRIORITY + priority : Thread.NORM_PRIORITY);
        thread.start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isFailed() {
        return failed;
    }

    public String getResult() {
        return result;
    }

    /** The downloaded file; this task only fetches text, so there is none. */
    public String getFilePath() {
        return null;
    }

    private void run() {
        if (callback != null) {
            callback.onStart(param);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any non-2xx status, such as 304 or 404, becomes an IOException and so reaches
            // onFailure.
            if (code / 100 != 2) {
                throw new java.io.IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length, and onProgress receives it unchanged as
            // total.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The flag is checked only after a chunk arrives, so a read that is blocked is
                    // not interrupted. A cancel becomes an InterruptedIOException, which is
                    // handled like any failure: failed is set and onFailure is called.
                    if (cancelled) {
                        throw new java.io.InterruptedIOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (callback != null) {
                        callback.onProgress(param, current, total);
                    }
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                result = out.toString("UTF-8");
            }
            if (callback != null) {
                callback.onSuccess(param);
            }
        } catch (Throwable e) {
            // The catch also takes exceptions thrown by the callbacks, so an exception from
            // onSuccess leads to onFailure after onSuccess has run.
            failed = true;
            if (callback != null) {
                callback.onFailure(param, e);
            }
        } finally {
            if (connection != null) {
                // Runs on every path, so the connection is released after a success, a failure or
                // a cancel.
                connection.disconnect();
            }
        }
    }
}
