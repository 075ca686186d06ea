package com.jalnolin.clean.ui.autobackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import controlfile.AutoBackupImageItem;

/**
 * Auto backup as a user reaches it: the one-time banner of the local folder page opens the backup
 * page, whose picture row opens the picture settings; switching backup on without premium leaves
 * it off.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupEntryTest {

    @Test
    public void localPageBanner_opensBackup_andTheSwitchStaysOffUnpaid() {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openNewWindow(Environment.getExternalStorageDirectory().getPath());
        ShadowLooper.idleMainLooper();

        assertFalse(AdUnlockStore.getInstance().shouldShowAutoBackupBanner());
        fea.getWindow().getDecorView().findViewById(R.id.tv_action).performClick();
        Intent started = null;
        for (Intent next = shadowOf(fea).getNextStartedActivity(); next != null; next = shadowOf(fea).getNextStartedActivity()) {
            if (next.getComponent() != null && AutoBackupActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        assertEquals("localBanner", started.getStringExtra("from"));

        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class, started).setup().get();
        backup.findViewById(R.id.img_backup_layout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = backup.getSupportFragmentManager().findFragmentById(R.id.auto_backup_container);
        assertTrue(shown instanceof AutoBackupImageItem);

        backup.findViewById(R.id.autobackup_switch_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) backup.findViewById(R.id.switchWidget)).isChecked());
    }
}
