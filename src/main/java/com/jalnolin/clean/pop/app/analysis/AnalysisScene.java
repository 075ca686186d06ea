package com.jalnolin.clean.pop.app.analysis;

import android.os.Environment;
import android.text.TextUtils;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import controlfile.SceneShower;
import controlfile.SceneUtils;
import controlfile.ShowCountScene;

/**
 * Disk-analysis scene (51 as notification, 151 as dialog): when the free space of the main
 * storage has shrunk by at least 1% since the last time it was shown, it tells how much
 * (cutDownSize, cutDownPercent) and how much is left (availableSize), and offers the analysis.
 * The first run only records the free space.
 */
public class AnalysisScene extends ShowCountScene {

    static final String KEY_LAST_FREE = "key_analysis_scene_last_free";

    private long availableSize;
    private long cutDownSize;
    private int cutDownPercent;

    public AnalysisScene(int code, int priority) {
        super(code, priority);
    }

    @Override
    protected boolean checkConditions() {
        long free = getFreeSize();
        long last = AdUnlockStore.getInstance().getLong(KEY_LAST_FREE, Long.valueOf(0));
        // Nothing to compare yet, or more space than before: that becomes the new base.
        if (last <= 0 || free >= last) {
            AdUnlockStore.getInstance().putLong(KEY_LAST_FREE, Long.valueOf(free));
            return false;
        }
        availableSize = free;
        cutDownSize = last - free;
        cutDownPercent = (int) (cutDownSize * 100 / last);
        if (cutDownPercent < 1) {
            return false;
        }
        return super.checkConditions();
    }

    @Override
    protected void onShowStart() {
        String title = SceneUtils.getFormattedString(R.string.scene_analysis_title, cutDownPercent);
        String msg = SceneUtils.getFormattedString(R.string.scene_analysis_msg,
                SizeFormatter.formatSize(cutDownSize), SizeFormatter.formatSize(availableSize));
        String btn = SceneUtils.getString(R.string.scene_analysis_btn);
        if (isNormalAction()) {
            InfoAnalysisNotification scene = new InfoAnalysisNotification();
            scene.copy(createNotificationScene());
            scene.notificationStyle = 1;
            scene.availableSize = availableSize;
            scene.cutDownSize = cutDownSize;
            scene.cutDownPercent = cutDownPercent;
            fillTexts(scene, title, msg, btn);
            SceneShower.showNotification(getContext(), scene);
        } else {
            InfoAnalysisDialog scene = new InfoAnalysisDialog();
            scene.copy(createDialogScene());
            scene.dialogStyle = 1;
            scene.availableSize = availableSize;
            scene.cutDownSize = cutDownSize;
            scene.cutDownPercent = cutDownPercent;
            fillTexts(scene, title, msg, btn);
            SceneShower.showDialog(getContext(), scene);
        }
    }

    // Texts the config leaves empty get the built-in ones.
    private static void fillTexts(com.jalnolin.clean.pop.app.scene.info.show.InfoShowScene scene, String title, String msg, String btn) {
        if (TextUtils.isEmpty(scene.title)) {
            scene.title = title;
        }
        if (TextUtils.isEmpty(scene.msg)) {
            scene.msg = msg;
        }
        if (TextUtils.isEmpty(scene.btn)) {
            scene.btn = btn;
        }
        if (TextUtils.isEmpty(scene.icon) && scene.iconId <= 0) {
            scene.iconId = R.drawable.scene_analysis_icon;
        }
    }

    @Override
    public void recordShow() {
        super.recordShow();
        AdUnlockStore.getInstance().putLong(KEY_LAST_FREE, Long.valueOf(availableSize));
    }

    private static long getFreeSize() {
        long[] stats = SizeFormatter.getStorageStats(Environment.getExternalStorageDirectory().getPath());
        return stats == null ? 0 : stats[1] * stats[2];
    }
}
