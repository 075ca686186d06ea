/*
 * Guide notification that is offered only while new-file notification can still be suggested, and
 * that opens a two-switch guide dialog when tapped. onClick builds a style 2 dialog scene that
 * carries this scene's type fields, fills in text and icon defaults from resources, sets the top
 * background and adds the float and notification switch labels. A tap and a removal each report a
 * different action under "guide_noti".
 */
package controlfile;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

public class NotificationScene extends BaseNotificationScene {

    public NotificationScene(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    @Override
    public boolean hasScene() {
        if (!super.hasScene()) {
            return false;
        }
        // Hidden when canNotify refuses, which covers restricted mode, a disabled manager, a float
        // that is already on and a stored user choice.
        if (!NewFileNotifyManager.getInstance().canNotify()) {
            Logger.d("========isShowGuide 不满足");
            return false;
        }
        return true;
    }

    @Override
    public void onClick() {
        NewFileGuideReporter.reportAction("guide_noti", "noti_click");
        SceneDialogStyle02.InfoShowSceneDialogStyle02 scene = new SceneDialogStyle02.InfoShowSceneDialogStyle02();
        // Only the two type fields are copied from this scene, so the empty checks below test the
        // new dialog scene's own text and icon fields.
        scene.sceneType = this.scene.sceneType;
        scene.sceneActionType = this.scene.sceneActionType;
        scene.dialogStyle = 2;
        // btn, msg and title all fall back to the same confirm_ok string; iconId is set only when
        // the icon string is empty.
        if (TextUtils.isEmpty(scene.btn)) {
            scene.btn = SceneUtils.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(scene.msg)) {
            scene.msg = SceneUtils.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(scene.title)) {
            scene.title = SceneUtils.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(scene.icon)) {
            scene.iconId = R.drawable.img_file_notify_dialog;
        }
        // The background and both switch labels are always set, whatever the fields above held.
        scene.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        scene.switchTxt1 = SceneUtils.getString(R.string.file_notify_guide_dialog_switch_button_float);
        scene.switchTxt2 = SceneUtils.getString(R.string.file_notify_guide_dialog_switch_button_notification);
        // Uses the application context when this scene has none.
        SceneShower.showDialog(context == null ? FileExplorerApplication.getInstance() : context, scene);
    }

    @Override
    public void onDelete() {
        // Removing the notification reports action "show", while a tap reports "noti_click".
        NewFileGuideReporter.reportAction("guide_noti", "show");
    }

}
