/*
 * Lets the user pick a ringtone file through the inherited file chooser and reports a usage event
 * once the activity is created. isAcceptable admits an entry only if its category, derived from
 * its path, is audio or the inherited isAcceptablePath approves the path. The category must also
 * match none of AppFlags.excludedTypes. For two specific categories on paths that require a media
 * check, MediaHelper must also know the file. Every rejection shows the same wrong-type toast and
 * returns false.
 */
package com.jalnolin.clean.pop.app;

import android.os.Bundle;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.media.MediaHelper;

public class ESRingtoneChooserActivity extends FileChooserActivity {
    private StatisticsManager statistics = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics=StatisticsManager.getInstance();
        // The event is reported after super.onCreate, so it is sent once per activity creation.
        statistics.reportEvent("act3","ringstone_choose");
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
        // The category is computed once and reused by the type, exclusion and media checks below.
        int category = FileTypeUtil.getFileType(entry.getPath());
        if (!(FileTypeUtil.isAudioType(category)|| isAcceptablePath(entry.getPath()))) {
            ToastUtils.show(this, R.string.select_wrong_type, Toast.LENGTH_LONG);
            return false;
        }

        // A null or empty exclusion list skips this check entirely. Otherwise the first excluded
        // type whose category equals the entry's category rejects it.
        if (AppFlags.excludedTypes != null && AppFlags.excludedTypes.size() > 0) {
            for (int i = 0; i < AppFlags.excludedTypes.size(); i++) {
                if (FileTypeUtil.getCategory(AppFlags.excludedTypes.get(i)) == category) {
                    ToastUtils.show(this, R.string.select_wrong_type, Toast.LENGTH_LONG);
                    return false;
                }
            }
        }

        // these two types need an extra media check on such paths
        if ((category == 196650 || category == 131104) && PathUtils.requiresMediaCheck(entry.getPath())) {
            // Only files MediaHelper recognizes pass. Other files in these categories are rejected
            // even though they passed the checks above.
            if (MediaHelper.isKnownMedia(entry.getPath())) return true;
            else {
                ToastUtils.show(this, R.string.select_wrong_type, Toast.LENGTH_LONG);
                return false;
            }
        }
        return true;
    }
}
