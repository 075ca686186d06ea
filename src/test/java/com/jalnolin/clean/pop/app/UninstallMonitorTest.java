package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


/**
 * After an app is uninstalled, the folders it left are offered for deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallMonitorTest {

    @Test
    public void uninstallOffersTheLeftFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/files");
        data.mkdirs();
        new File(data, "save.dat").createNewFile();

        Intent removed = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.gone"));
        // Robolectric registers manifest receivers without their data filters, so the broadcast
        // goes, as the system sends it, to the receivers the manifest declares for it.
        java.util.List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
        assertFalse(receivers.isEmpty());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, removed);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UninstallMonitorActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(UninstallMonitorActivity.class, started).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(
                com.filemanager.explorer.exmanager.exfile.R.id.listView1);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        // the dialog sizes the folder; the task list (its rows as the task page reads them) then has none for these scans, which name no item
        com.jalnolin.clean.TestScreens.waitForTasks();
        for (controlfile.BaseTask t : controlfile.TaskManager.getInstance().getTasks()) assertFalse(t.getParams().optString("title").isEmpty());
    }
}
