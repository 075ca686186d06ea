package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.FileExplorerApplication;

/**
 * The application context for code that has no context of its own: the application, else the
 * context given at start (set).
 */
public class ContextHolder {

    private static volatile Context sContext;

    public static void set(Context context) {
        if (context != null) sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        Context app = FileExplorerApplication.getAppContext();
        return app != null ? app : sContext;
    }
}
