package controlfile;

import android.os.Looper;

import com.jalnolin.clean.util.AsyncUtils;

/** Background work for the storage-folder helpers. */
public class TaskExecutor {

    public static void execute(Runnable r) {
        AsyncUtils.execute(r);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
