/*
 * Static shortcuts for running work in the background and for checking the main thread, handing
 * both calls to AsyncUtils and StringUtils.
 */
package controlfile;

import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.StringUtils;

/** Background work for the storage-folder helpers. */
public class TaskExecutor {

    public static void execute(Runnable r) {
        AsyncUtils.execute(r);
    }

    public static boolean isMainThread() {
        return StringUtils.isMainThread();
    }
}
