/*
 * Builds the RemoteViews for a storage notification and the PendingIntents its buttons fire. The
 * constructor creates the views from the layout that a subclass reports, then hands the volume
 * list to the subclass's bindData. The helper methods produce the click targets: a volume folder
 * in FileExplorerActivity, the recent-file log, the analysis screen, or a settings screen picked
 * by device type.
 */
package controlfile;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.app.PopPreferenceActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.navigation.NaviListManager;
import com.jalnolin.clean.ui.preference.TabletSettingsActivity;
import com.jalnolin.clean.util.PathUtils;

import java.io.File;
import java.util.List;

public abstract class BaseNotificationViews {

    protected Context context;
    protected RemoteViews views;

    public abstract int getLayoutId();

    public abstract void bindData(List<SdcardVolumeInfo> info);

    /**
     * Order matters here: bindData writes into views, so createRemoteViews must run first. Both
     * calls run inside this superclass constructor, before any subclass field initializers or
     * constructor body.
     */
    public BaseNotificationViews(Context context, List<SdcardVolumeInfo> info) {
        this.context = context;
        createRemoteViews();
        bindData(info);
    }

    public void createRemoteViews() {
        // getLayoutId is a subclass override called during superclass construction, so it must not
        // depend on subclass fields.
        views = new RemoteViews(context.getPackageName(), getLayoutId());
    }

    public PendingIntent createFileIntent(Context context, String path) {
        Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromFile(new File(path)));
        // The USB action is used only when the path is both removable and USB. A removable non-USB
        // card, or the main path, gets the sd action.
        boolean removable = PathUtils.isRemovablePath(path);
        boolean isUsb = PathUtils.isUsbPath(path);
        if (removable && isUsb) {
            intent.setAction("select_notification_usb");
        } else {
            intent.setAction("select_notification_sd");
        }
        // Request code 0 is shared by every intent here. Android tells the resulting
        // PendingIntents apart by action, data and target class, and FLAG_UPDATE_CURRENT replaces
        // the extras of an existing match.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createLogIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("show_file_log");
        // The "action" extra repeats the intent action string, for code that reads the extra
        // instead.
        intent.putExtra("action", "show_file_log");
        intent.putExtra("showAd", true);
        intent.putExtra("input", "sd_notification");
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createAnalysisIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(SdcardNotificationManager.ANALYSIS_ACTION);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createSettingsIntent(Context context) {
        Intent intent = new Intent();
        // Phones open PopPreferenceActivity and other devices open TabletSettingsActivity, both
        // with the same flags and extras.
        if (NaviListManager.isPhone(context)) {
            intent.setClass(context, PopPreferenceActivity.class);
        } else {
            intent.setClass(context, TabletSettingsActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("category", "preference_display_settings_category");
        // handleClick in SdcardNotificationManager records a click only when this extra equals
        // "sd_notification".
        intent.putExtra("category_from",
                "sd_notification");
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
