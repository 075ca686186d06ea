/*
 * Full-screen guide scene that adds the new-file-notify check to the base activeness test and,
 * when the user acts on it or dismisses it, either turns the float on or applies default notify
 * settings. onAction first opens the main screen and then chooses: a null action or actionType 2
 * goes to applyDefaults, and any other action turns the float on. applyDefaults writes the stored
 * type sets and then reloads them into NewFileNotifyManager before it enables each channel, so the
 * manager's in-memory tables match the store.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneFullScreen;

import java.util.HashSet;
import java.util.Set;

public class FullScreenScene  extends FullScreenSceneController {

    public FullScreenScene(Context context, InfoShowSceneFullScreen scene) {
        super(context, scene);
    }

    @Override
    public boolean isActive() {
        // Inactive when the base scene is inactive, or when canNotify refuses: restricted mode
        // without the user's allowance, the manager is disabled, the float is already on, or an
        // earlier user choice is stored.
        if (!super.isActive()) {
            return false;
        }
        if (!NewFileNotifyManager.getInstance().canNotify()) {
            return false;
        }
        return true;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onAction(SceneAction sceneAction) {
        super.onAction(sceneAction);
        openMainScreen();
        if (sceneAction == null) {
            applyDefaults();
        } else if (sceneAction.actionType == 2) {
            applyDefaults();
        } else {
            NewFileNotifyManager.getInstance().turnOnFloat();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A dismiss is handled like a declined action, so defaults still apply once the reminder
        // is due.
        applyDefaults();
    }

    /**
     * Once isReminderDue() holds, turns the float (apk only) and the notification bar (img only) on.
     */
    private void applyDefaults() {
        if (!NewFileNotifyManager.getInstance().isReminderDue()) {
            return;
        }
        Set<String> notifyTypes = new HashSet<>();
        notifyTypes.add("apk");
        AdUnlockStore.getInstance().putStringSet("new_file_notify_setting", notifyTypes);
        // Reloaded right after the write so that only the type mapped to "apk" stays on for the
        // float.
        NewFileNotifyManager.getInstance().loadNotifyTypes();
        NewFileNotifyManager.getInstance().enableFloat(true);
        Set<String> barTypes = new HashSet<>();
        barTypes.add("img");
        AdUnlockStore.getInstance().saveStringSet("new_file_notificationbar_setting", barTypes);
        // The bar set is saved and applied, then reloaded into the manager before the bar is
        // enabled.
        AdUnlockStore.getInstance().applyNotificationBarSetting();
        NewFileNotifyManager.getInstance().loadBarTypes();
        NewFileNotifyManager.getInstance().enableNotificationBar(true);
    }
}
