package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.FileExplorerApplication;

public class SceneUtils {
    /**
     * With z true, prefers the top activity. Otherwise, or when there is no top activity, returns
     * the application context.
     */
    public static Context getContext(boolean z) {
        Context context;
        if (z) {
            context = BaseActivity.getTopActivity();
        } else {
            context = null;
        }
        return context == null ? FileExplorerApplication.getInstance() : context;
    }

    public static String getString(int i) {
        return FileExplorerApplication.getInstance().getString(i);
    }

    public static String getFormattedString(int i, Object... objArr) {
        return FileExplorerApplication.getInstance().getString(i, objArr);
    }

    /**
     * Messages passed here are discarded.
     */
    public static void log(String str) {
    }
}
