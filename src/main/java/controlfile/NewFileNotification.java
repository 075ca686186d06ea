/*
 * Task notification that keeps at most one new-file notification on screen. show cancels the id
 * saved by the previous show, then saves its own. The last content intent is kept for later
 * reading.
 */
package controlfile;

import android.content.Context;
import android.content.Intent;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.ui.notification.TaskNotification;

public class NewFileNotification extends TaskNotification {

    public Intent lastIntent;

    public NewFileNotification(Context context, boolean show, boolean loop) {
        super(context, show, loop);
    }

    @Override
    public void show() {
        AdUnlockStore adUnlockStore = AdUnlockStore.getInstance();
        // -1 means no id has been saved.
        int lastId = adUnlockStore.getNewFileNotificationId(-1);
        if (lastId != -1) {
            notificationManager.cancel(lastId);
        }

        super.show();

        // Saved after super.show so that the next show cancels this notification.
        adUnlockStore.saveNewFileNotificationId(getId());
    }

    @Override
    public void setContentIntent(Intent intent, boolean override) {
        super.setContentIntent(intent, override);
        lastIntent = intent;
    }
}
