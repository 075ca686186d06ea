package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.FileExplorerApplication;

public class SceneUtils {
    /**
     * With preferTopActivity true, prefers the top activity. Otherwise, or when there is no top
     * activity, returns the application context.
     */
    public static Context getContext(boolean preferTopActivity) {
        Context context;
        if (preferTopActivity) {
            context = BaseActivity.getTopActivity();
        } else {
            context = null;
        }
        return context == null ? FileExplorerApplication.getInstance() : context;
    }

    public static String getString(int resId) {
        return FileExplorerApplication.getInstance().getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return FileExplorerApplication.getInstance().getString(resId, formatArgs);
    }

    /**
     * Messages passed here are discarded.
     */
    public static void log(String message) {
    }
}
