/*
 * Fills a style-04 notification for a newly found file. The title names the category from
 * new_file_type_names and has the formatted size appended, and start and end mark that size for
 * colouring. The icon is a fixed video drawable for category 3 or the file itself otherwise, with
 * the button hidden and the icon drawn as a circle.
 */
package com.jalnolin.clean.pop.app.log;

import android.text.TextUtils;
import android.view.View;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle04;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import controlfile.SceneUtils;

public class NewFileNotifyStyler {

    public static void fillNotificationStyle(SceneNotificationStyle04.InfoShowSceneNotificationStyle04 sceneNotification, String filePath, int category, long size) {
        sceneNotification.btnVisible = View.GONE;
        sceneNotification.isMakeIconCircle = true;
        // 设置点击描述
        if (TextUtils.isEmpty(sceneNotification.msg)) {
            // A message already set is kept; only an empty one gets the tap-to-view text.
            sceneNotification.msg = SceneUtils.getString(R.string.touch_to_view);
        }
        String textTitle = SceneUtils.getString(R.string.notification_new_file_title);
        String[] cates = FileExplorerApplication.getInstance().getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_names);
        String subCate = null;
        // Only 3 and 1 get their own name, at indexes 1 and 0 as in LogChooseFileTypes; every
        // other category uses the generic files string.
        switch (category) {
            case 3:
                subCate = cates[1];
                break;
            case 1:
                subCate = cates[0];
                break;
            default:
                subCate = SceneUtils.getString(R.string.category_files);
                break;
        }
        textTitle = String.format(textTitle, subCate);
        final String fileSize = SizeFormatter.formatSize(size);
        textTitle = textTitle + fileSize;
        sceneNotification.title = textTitle;
        // start and end bound the size text at the end of the title, e.g. a 20-character title
        // ending in a 6-character size gives start 14 and end 20.
        sceneNotification.start = textTitle.length() - fileSize.length();
        sceneNotification.end = textTitle.length();
        //2274e6
        sceneNotification.fileSizeColor = R.color.c_2274e6;
        // 视频用固定图标, 其他用文件本身
        if (category == 3) {
            sceneNotification.iconId = R.drawable.icon_nt_video;
        } else {
            sceneNotification.iconFilePath = filePath;
        }
    }


}
