/*
 * Static helpers that prepare three scene display objects. Each blank text or icon field is filled
 * from resources, while a value already supplied by config is kept. Purely visual fields such as
 * backgrounds, colors and switch labels are overwritten on every call.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.filemanager.explorer.exmanager.exfile.R;

public class NotifyGuideStyles {

    public static void applyDialogStyleDefaults(SceneDialogStyle02.InfoShowSceneDialogStyle02 style) {
        // Button, message and title all fall back to the same confirm string.
        if (TextUtils.isEmpty(style.btn)) {
            style.btn = SceneUtils.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(style.msg)) {
            style.msg = SceneUtils.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(style.title)) {
            style.title = SceneUtils.getString(R.string.confirm_ok);
        }
        // iconId is set only when no icon string is given. A configured icon leaves iconId
        // untouched.
        if (TextUtils.isEmpty(style.icon)) {
            style.iconId = R.drawable.img_file_notify_dialog;
        }
        // Assigned unconditionally, so any configured values for these are replaced.
        style.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        style.switchTxt1 = SceneUtils.getString(R.string.file_notify_guide_dialog_switch_button_float);
        style.switchTxt2 = SceneUtils.getString(R.string.file_notify_guide_dialog_switch_button_notification);
    }

    public static void applyNotificationDefaults(InfoShowSceneNotification _noti, int fileCount) {
        if (TextUtils.isEmpty(_noti.btn)) {
            _noti.btn = SceneUtils.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(_noti.msg)) {
            _noti.msg = SceneUtils.getString(R.string.confirm_ok);
        }
        // A configured title is a format template for the file count. For example, "%d new files"
        // with 3 becomes "3 new files". Calling this twice on the same object would format the
        // already formatted title again.
        if (TextUtils.isEmpty(_noti.title)) {
            _noti.title = SceneUtils.getFormattedString(R.string.confirm_ok, fileCount);
        } else {
            _noti.title = String.format(_noti.title, fileCount);
        }
        if (TextUtils.isEmpty(_noti.icon)) {
            _noti.iconId = R.drawable.img_file_notify_dialog;
        }
    }

    public static void applyFullScreenStyleDefaults(SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 style, String desc) {
        if (TextUtils.isEmpty(style.title)) {
            style.title = SceneUtils.getString(R.string.scene_fs_file_notify_title_02);
        }
        if (TextUtils.isEmpty(style.icon)) {
            style.iconId = R.drawable.scene_fs_style_02_middle_img;
        }
        if (TextUtils.isEmpty(style.msg)) {
            style.msg = SceneUtils.getString(R.string.scene_fs_file_notify_msg_1_02);
        }
        // The second and third messages are always taken from resources.
        style.msg02 = SceneUtils.getString(R.string.scene_fs_file_notify_msg_2_02);
        style.msg03 = SceneUtils.getString(R.string.scene_fs_file_notify_msg_3_02);
        if (TextUtils.isEmpty(style.btn)) {
            style.btn = SceneUtils.getString(R.string.scene_fs_file_notify_btn_02);
        }
        // Background, colors and button icon are always overwritten.
        style.rootBg = R.drawable.scene_fs_style_02_bg;
        style.titleColor = R.color.c_0b54e6;
        style.msgColor = R.color.c_cc000000;
        style.msgIcon = R.drawable.cut_circle_blue;
        style.btnIcon = R.drawable.btn_100_04_selector;
        style.btnColor = R.color.c_ffffff;
    }
}
