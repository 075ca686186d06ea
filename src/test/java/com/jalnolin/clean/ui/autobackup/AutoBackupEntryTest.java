/*
 * Tests reaching auto backup from the app. The first test opens the storage window from the main
 * screen and taps its banner action. It picks the AutoBackupActivity intent out of every started
 * activity and builds that activity from it, then drives the picture row and the backup switch.
 * The second test seeds the test media store with two pictures in one folder and follows the
 * picture settings to the folder chooser. It waits for the chooser's list to load and lays it out
 * so its row text can be found.
 */
package com.jalnolin.clean.ui.autobackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupActivity;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupFolderChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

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

        // Once the local page has opened, the store already reports that the banner should not
        // show again, yet its action view is still there to tap.
        assertFalse(AdUnlockStore.getInstance().shouldShowAutoBackupBanner());
        fea.getWindow().getDecorView().findViewById(R.id.tv_action).performClick();
        Intent started = null;
        // Drains the whole queue of started activities and keeps the last intent aimed at
        // AutoBackupActivity; intents with no component or another class are skipped.
        for (Intent next = shadowOf(fea).getNextStartedActivity(); next != null; next = shadowOf(fea).getNextStartedActivity()) {
            if (next.getComponent() != null && AutoBackupActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        assertEquals("localBanner", started.getStringExtra("from"));

        // The activity is built from the captured intent so it receives the "from" extra.
        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class, started).setup().get();
        backup.findViewById(R.id.img_backup_layout).performClick();
        // Idling lets the fragment transaction started by the picture row commit before the
        // container is read.
        ShadowLooper.idleMainLooper();
        Fragment shown = backup.getSupportFragmentManager().findFragmentById(R.id.auto_backup_container);
        assertTrue(shown instanceof AutoBackupImageItem);

        backup.findViewById(R.id.autobackup_switch_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Without premium the switch tap leaves the checkbox unchecked.
        assertFalse(((CheckBox) backup.findViewById(R.id.switchWidget)).isChecked());
    }

    /** The picture settings' folder picker lists the folders holding the media store's pictures. */
    @Test
    public void picturePicker_listsTheFoldersOfThePictures() throws Exception {
        TestMediaStore.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Files.write(new File(camera, "a.jpg").toPath(), new byte[] {1});
        Files.write(new File(camera, "b.jpg").toPath(), new byte[] {1});
        // Both rows lie in DCIM/Camera; the files were written first so the listed paths exist on
        // disk.
        TestMediaStore.ROWS.put("/external/images/media", new String[] {camera + "/a.jpg", camera + "/b.jpg"});

        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class).setup().get();
        backup.findViewById(R.id.img_backup_layout).performClick();
        ShadowLooper.idleMainLooper();
        backup.findViewById(R.id.setting_path_layout).performClick();
        // The path row starts the chooser for a result, and that same intent is reused to build
        // the chooser.
        Intent picker = shadowOf(backup).getNextStartedActivityForResult().intent;
        assertEquals(AutoBackupFolderChooseActivity.class.getName(), picker.getComponent().getClassName());

        AutoBackupFolderChooseActivity chooser = Robolectric.buildActivity(AutoBackupFolderChooseActivity.class, picker).setup().get();
        View root = chooser.getWindow().getDecorView();
        RecyclerView list = null;
        // Up to 200 rounds of 20 ms, about 4 seconds; the RecyclerView is looked up again each
        // round because it may be missing or empty until loading ends.
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            list = TestScreens.find(root, RecyclerView.class, null);
        }
        // Measuring and laying out at 1080 × 1920 makes the list create its row views, which
        // findText needs to see the folder name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two pictures in one folder give a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(TestScreens.findText(list, "Camera"));
    }
}
