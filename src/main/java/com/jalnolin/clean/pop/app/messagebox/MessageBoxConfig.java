/*
 * Holds fixed storage paths for message-box files and the list of share targets, each pairing an
 * app package name with the string and drawable resources for its label and icon.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.os.Environment;

import com.filemanager.explorer.exmanager.exfile.R;

public class MessageBoxConfig {
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.jalnolin.clean.pop/files/msgbox/";
    /**
     * Subfolder of rootDir; both end in a slash so file names can be appended directly.
     */
    public static final String imgDownloadDir = rootDir + "img_download/";


    public static class ShareApp {
        public final String packageName;
        public final int nameRes;
        public final int iconRes;

        public ShareApp(String pkg, int nameRes, int iconRes) {
            this.packageName = pkg;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    public static final ShareApp[] shareApps = new ShareApp[]{
            new ShareApp("com.facebook.katana", R.string.facebook, R.drawable.app_pic_net_facebook),
            new ShareApp("com.google.android.apps.plus", R.string.google_plus, R.drawable.share_dialog_google_plus)
    };
}
