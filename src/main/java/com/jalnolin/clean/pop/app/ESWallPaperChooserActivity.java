/*
 * Lets the user pick a wallpaper image through the inherited file chooser and reports a usage
 * event once the activity is created. isAcceptable admits an entry only when the category derived
 * from its path is an image type. Any other file shows the wrong-type toast and returns false.
 */
package com.jalnolin.clean.pop.app;

import android.os.Bundle;
import android.widget.Toast;

import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.FileTypeUtil;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

public class ESWallPaperChooserActivity extends FileChooserActivity {
    private StatisticsManager statistics = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics=StatisticsManager.getInstance();
        statistics.reportEvent("act3","es_wall_paper_choose");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean isAcceptable(CommonFileEntry entry) {
        // The category alone decides here, with no path fallback and no excluded-type list, unlike
        // the ringtone chooser.
        int category = FileTypeUtil.getFileType(entry.getPath());
        // make sure it's an image
        if (!FileTypeUtil.isImageType(category)) {
            ToastUtils.show(this, R.string.select_wrong_type, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }
}
