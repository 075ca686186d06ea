package controlfile;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context for code that has no context of its own: the running process's
 * application, else the context the application set at start (set).
 */
public class ContextHolder {

    private static volatile Context sContext;

    public static void set(Context context) {
        if (context != null) sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressLint("PrivateApi")
    public static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return sContext;
    }
}
