package controlfile;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context for code that has no context of its own. The application sets it at
 * start (set); until then it is taken from the running process's application.
 */
public class ContextHolder {

    private static volatile Context sContext;

    public static void set(Context context) {
        if (context != null) sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressLint("PrivateApi")
    public static Context get() {
        Context c = sContext;
        if (c != null) return c;
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                sContext = (Context) app;
                return sContext;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return null;
    }
}
