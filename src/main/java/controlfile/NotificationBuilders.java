/*
 * Hands out NotificationCompat builders bound to the application context and makes sure the
 * requested channel exists first. On API 26 and later, ensureChannel creates a missing channel:
 * the other-remind id gets low importance and its own name, and any other id gets default
 * importance and the general name. Below API 26 it returns at once, because channels do not exist
 * there. from and newBuilder are plain aliases of getInstance and createBuilder.
 */
package controlfile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.filemanager.explorer.exmanager.exfile.R;

/** Makes notification builders on the app's channels, creating a channel the first time (API 26+). */
public class NotificationBuilders {

    public static final String CHANNEL_GENERAL = "general_remind";
    public static final String CHANNEL_OTHER = "other_remind";

    private static NotificationBuilders sInstance;
    private final Context context;

    private NotificationBuilders(Context context) {
        // The application context is kept so the singleton holds no activity; the given context is
        // used only when no application context is returned.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NotificationBuilders getInstance(Context context) {
        if (sInstance == null) sInstance = new NotificationBuilders(context);
        return sInstance;
    }

    public static NotificationBuilders from(Context context) {
        return getInstance(context);
    }

    /** Creates the app's channels (start-up). */
    public void createChannels() {
        ensureChannel(CHANNEL_GENERAL);
        ensureChannel(CHANNEL_OTHER);
    }

    private void ensureChannel(String channelId) {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel is left untouched, so its name and importance stay as they were when
        // it was created.
        if (nm == null || nm.getNotificationChannel(channelId) != null) return;
        int name = CHANNEL_OTHER.equals(channelId) ? R.string.notification_channel_other : R.string.notification_channel_general;
        int importance = CHANNEL_OTHER.equals(channelId) ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT;
        nm.createNotificationChannel(new NotificationChannel(channelId, context.getString(name), importance));
    }

    public NotificationCompat.Builder createBuilder(String channelId) {
        ensureChannel(channelId);
        return new NotificationCompat.Builder(context, channelId);
    }

    public NotificationCompat.Builder newBuilder(String channelId) {
        return createBuilder(channelId);
    }
}
