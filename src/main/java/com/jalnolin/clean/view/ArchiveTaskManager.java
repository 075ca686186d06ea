/*
 * addTask appends to a static queue and starts the head of the queue if nothing is running. Each
 * started task gets a listener whose onFinish starts the next one, so tasks run in order, one at a
 * time, and running becomes false once the queue is empty.
 */
package com.jalnolin.clean.view;

import com.jalnolin.clean.pop.app.compress.ExtractListener;
import com.jalnolin.clean.pop.app.compress.ExtractTask;

import java.util.LinkedList;

/**
 * Runs queued extractions one after another.
 */
public class ArchiveTaskManager {
    private static final LinkedList<ExtractTask> queue = new LinkedList<>();
    private static boolean running;

    public static synchronized void addTask(ExtractTask task) {
        queue.add(task);
        if (!running) {
            runNext();
        }
    }

    private static synchronized void runNext() {
        final ExtractTask task = queue.poll();
        // Both methods lock the class, so an add cannot race the finish callback. A task that
        // never calls onFinish holds up every task queued after it.
        running = task != null;
        if (task == null) {
            return;
        }
        task.setListener(new ExtractListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                runNext();
            }
        });
        task.start();
    }
}
