/*
 * Runs work on one shared, lazily grown pool of background threads, and forwards main-thread
 * posting to StringUtils and its main Handler.
 */
package com.jalnolin.clean.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Background work on a shared pool, and posting back to the main thread. */
public class AsyncUtils {

    /**
     * A cached pool reuses idle threads and creates new ones without a limit, so every submitted
     * task starts at once; idle threads end after about a minute.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger n = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named async-1, async-2 and so on, and are daemon threads so they never
            // keep the process alive on their own.
            Thread t = new Thread(r, "async-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void runInBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnUiThread(Runnable r) {
        StringUtils.runOnUiThread(r);
    }

    /**
     * Runs r on the main thread after delayMillis, via the shared main Handler.
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        StringUtils.getMainHandler().postDelayed(r, delayMillis);
    }
}
