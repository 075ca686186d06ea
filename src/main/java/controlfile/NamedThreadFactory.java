/*
 * Makes daemon threads named "<name>-1", "<name>-2" and so on; daemon threads do not keep the
 * process alive by themselves.
 */
package controlfile;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named after their pool, numbered from 1.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * AtomicInteger keeps the numbers unique when threads are made concurrently.
     */
    private final AtomicInteger number = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name + "-" + number.getAndIncrement());
        t.setDaemon(true);
        return t;
    }
}
