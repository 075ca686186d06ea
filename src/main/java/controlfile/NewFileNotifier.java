/*
 * Builds and shows one notification for a newly found file. submitNewFile maps the file's type to
 * a localized kind name and formats the title from that kind and the file size. It then attaches
 * an intent that opens NewSplashActivity with a bundle asking for the file log. getInstance
 * creates the single instance lazily under a lock.
 */
package controlfile;

import android.content.Intent;
import android.os.Bundle;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;
import com.manager.fs.util.SizeFormatter;

/**
 * Puts new files in the notification bar: one NewFileNotification at a time, titled with the kind
 * of file and its size; a tap opens the recent-files log with input {@link #inputSource}.
 */
public class NewFileNotifier {
    /**
     * Public and non-final, so the bundle gets whatever value this field holds at each call.
     */
    public static String inputSource = "new_file_notification";
    private static NewFileNotifier instance;

    /** Storage-use thresholds (percent) and the notification style the server settings give. */
    private int firstPercent;
    private int secondPercent;
    private String style;

    public static synchronized NewFileNotifier getInstance() {
        if (instance == null) {
            instance = new NewFileNotifier();
        }
        return instance;
    }

    public void setFirstPercent(int percent) {
        this.firstPercent = percent;
    }

    public void setSecondPercent(int percent) {
        this.secondPercent = percent;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void submitNewFile(ScannedFile item, boolean isScreenshotOrCamera) {
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        String[] names = app.getResources().getStringArray(R.array.new_file_type_names);
        String kind;
        // Types 1, 3, 2, 6, 4 and 5 take names[0] through names[5] in that order, so the array
        // must hold at least six names; for example, type 3 takes names[1]. Any other type uses
        // the generic files string.
        switch (item.getType()) {
            case 1:
                kind = names[0];
                break;
            case 3:
                kind = names[1];
                break;
            case 2:
                kind = names[2];
                break;
            case 6:
                kind = names[3];
                break;
            case 4:
                kind = names[4];
                break;
            case 5:
                kind = names[5];
                break;
            default:
                kind = app.getString(R.string.category_files);
                break;
        }
        // The formatted size is appended after the format result rather than placed by the format
        // string.
        String title = String.format(app.getString(R.string.notification_new_file_title), kind)
                + SizeFormatter.formatSize(item.getSize());

        Bundle bundle = new Bundle();
        bundle.putString("action", "show_file_log");
        bundle.putBoolean("showAd", false);
        bundle.putBoolean("showSetting", true);
        bundle.putString("input", inputSource);
        Intent intent = new Intent(app, NewSplashActivity.class);
        // NEW_TASK is required because the intent is started from the application context, not an
        // activity; CLEAR_TOP removes activities above an existing splash instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_extra_bundle", bundle);

        NewFileNotification notification = new NewFileNotification(app, false, false);
        // Screenshot and camera files get the picture icon; all other files get the new-files
        // icon.
        notification.setSmallIcon(isScreenshotOrCamera ? R.drawable.library_image : R.drawable.icon_nt_newfiles);
        notification.setTicker(title);
        notification.setContentTitle(title);
        notification.setContentText(item.getName());
        notification.setAutoCancel(true);
        notification.setContentIntent(intent, true);
        notification.show();
    }
}
