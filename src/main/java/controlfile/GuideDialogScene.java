/*
 * Guide dialog that shows only while new-file notification can still be offered, reports that it
 * was shown, and maps the user's two switches onto the float and the notification bar.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.util.Logger;

public class GuideDialogScene extends BaseDialogController {

    public GuideDialogScene(Context context, InfoShowSceneDialog scene) {
        super(context, scene);
    }

    @Override
    public boolean isShown() {
        if (!super.isShown()) {
            return false;
        }
        if (!NewFileNotifyManager.getInstance().canNotify()) {
            Logger.d("========isShowGuide 不满足");
            return false;
        }
        return true;
    }

    @Override
    public void show() {
        super.show();
        NewFileGuideReporter.reportAction("guide_dialog", "show");
    }

    @Override
    public void bind(SceneAction sceneAction) {
        super.bind(sceneAction);
        if (sceneAction == null) {
            return;
        }
        // actionType 2 returns before the cast; any other non-null action must be a
        // SoundVibrateSceneAction, or the cast throws.
        if (sceneAction.actionType == 2) {
            return;
        }
        SoundVibrateSceneAction action = (SoundVibrateSceneAction) sceneAction;
        // playSound drives the float switch and vibrate drives the notification-bar switch; each
        // is handled and reported on its own, so both can fire for one action.
        if (action.playSound) {
            NewFileNotifyManager.getInstance().turnOnFloat();
            NewFileGuideReporter.reportAction("guide_dialog", "open");
        }
        if (action.vibrate) {
            NewFileNotifyManager.getInstance().enableNotificationBar(true);
            NewFileGuideReporter.reportAction("guide_dialog", "open_noti");
        }
    }
}
