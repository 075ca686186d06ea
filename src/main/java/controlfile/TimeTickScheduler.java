/*
 * Starts a scene round every ten minutes on its own background thread, beginning five seconds
 * after onRegister. The constructor starts the thread and builds the task. Each run calls start
 * and then reposts itself, so the cycle continues even when start reports false.
 */
package controlfile;

import android.os.Handler;
import android.os.HandlerThread;

import com.jalnolin.clean.util.Logger;

/**
 * 间隔10分钟执行一次
 */
public class TimeTickScheduler extends SceneScheduler {

    private final long tickIntervalMs = 10 * 60 * 1000; // 10分钟间隔
    private final long initialDelayMs = 5000; // 首次执行延迟
    private HandlerThread timeThread;
    private Handler timeHandler;
    private Runnable timeTickTask;

    public TimeTickScheduler(int type) {
        super(type);

        // The looper thread is started in the constructor, so it exists even if onRegister is
        // never called.
        timeThread = new HandlerThread("timeTickThread");
        timeThread.start();
        timeHandler = new Handler(timeThread.getLooper());

        timeTickTask = new Runnable() {
            @Override
            public void run() {
                Logger.e("SceneTimeChange", "time changed");
                start();
                timeHandler.postDelayed(timeTickTask, tickIntervalMs);
            }
        };
    }

    @Override
    public void onRegister() {
        super.onRegister();
        // Each onRegister call posts another self-repeating chain; two calls give two ticks per
        // interval.
        timeHandler.postDelayed(timeTickTask, initialDelayMs);
    }

}
