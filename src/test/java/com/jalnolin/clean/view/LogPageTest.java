/*
 * Drives the recent-files page under Robolectric with real files on the emulated external storage.
 * Each test grants storage through TestScreens, writes its files, builds FileExplorerActivity,
 * then idles the main looper until the page shows what it expects. The tests cover three things:
 * listing a new file and opening it by an ACTION_VIEW intent, closing the tip shown on a
 * notification launch, and the file-type filter dialog with the reminder dialog that follows it.
 * Results are read back from AdUnlockStore.
 */
package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The recent-files page (log://) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LogPageTest {

    /** A file new on storage is listed on the log page; tapping it opens the file. */
    @Test
    public void newFileIsListedAndOpensOnTap() throws Exception {
        TestScreens.grantStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File file = new File(dir, "report.pdf");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[100]);
        out.close();
        file.setLastModified(System.currentTimeMillis() - 60_000);

        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        fea.openPath("log://");
        TextView row = null;
        // Polls up to 200 rounds, each running pending main-looper tasks and then sleeping 10 ms,
        // so about two seconds of sleep pass at most before the asserts below report a missing
        // row. The loop ends as soon as the text view is found.
        for (int i = 0; i < 200 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            row = TestScreens.findText(fea.getCurrentView().getContainerView(), "report.pdf");
        }
        assertTrue(fea.getCurrentView() instanceof LogPageView);
        assertNotNull("report.pdf not listed", row);

        // Clears the intents recorded so far, so the next started activity read below can only
        // come from the tap.
        shadowOf(fea).clearNextStartedActivities();
        // The click listener sits on an ancestor of the text view, so the walk climbs from the
        // label to the nearest view that has one.
        View tap = row;
        while (!tap.hasOnClickListeners()) tap = (View) tap.getParent();
        tap.performClick();
        Intent open = shadowOf(fea).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(String.valueOf(open.getData()), String.valueOf(open.getData()).endsWith("report.pdf"));
    }

    /** Opened from the new-file notification, the tip's close button closes that tip. */
    @Test
    public void closeButtonClosesTheNotificationTip() throws Exception {
        TestScreens.grantStorage();
        // These extras imitate the launch from the new-file notification, with the input extra
        // carrying the notifier's own source value; with them the page is expected to show its
        // tip.
        Intent intent = new Intent().putExtra("action", "show_file_log").putExtra("showSetting", true)
                .putExtra("input", controlfile.NewFileNotifier.inputSource);
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        // Runs the work posted during setup so the tip's visibility is settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View top = fea.getCurrentView().getContainerView().findViewById(com.filemanager.explorer.exmanager.exfile.R.id.log_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.findViewById(com.filemanager.explorer.exmanager.exfile.R.id.btn_close).performClick();
        assertTrue(com.jalnolin.clean.pop.AdUnlockStore.getInstance().isNotificationLogTipClosed());
    }

    /**
     * The file-type filter: choosing only Documents leaves the photo out of the list; the page then
     * offers new-file reminders for that type.
     */
    @Test
    public void fileTypeFilterKeepsTheChosenTypes() throws Exception {
        TestScreens.grantStorage();
        // no new-file reminder on yet
        com.jalnolin.clean.pop.AdUnlockStore.getInstance().setFloatEnabled(false);
        com.jalnolin.clean.pop.AdUnlockStore.getInstance().setNewFileNotifyEnabled(false);
        // Two files of different kinds are written: a document under Download and a photo under
        // DCIM/Camera, each 100 bytes and a minute old.
        for (String p : new String[]{"Download/report.pdf", "DCIM/Camera/photo.jpg"}) {
            File f = new File(Environment.getExternalStorageDirectory(), p);
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            out.write(new byte[100]);
            out.close();
            f.setLastModified(System.currentTimeMillis() - 60_000);
        }
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        fea.openPath("log://");
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                fea.getCurrentView().getContainerView().findViewById(com.filemanager.explorer.exmanager.exfile.R.id.log_lst);
        // Waits until the list holds three items, one card per file plus the footer, or until 200
        // rounds have passed.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() != 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, list.getAdapter().getItemCount());   // two cards and the footer

        fea.getCurrentView().getContainerView().findViewById(com.filemanager.explorer.exmanager.exfile.R.id.ll_file_type_choose_content).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(com.filemanager.explorer.exmanager.exfile.R.id.log_file_type_check_box)).setChecked(true);
        ((android.widget.CheckBox) dialog.findViewById(com.filemanager.explorer.exmanager.exfile.R.id.log_file_type_check_box)).setChecked(false);
        android.support.v7.widget.RecyclerView types = (android.support.v7.widget.RecyclerView)
                dialog.findViewById(com.filemanager.explorer.exmanager.exfile.R.id.log_file_type_recycle_view);
        // The dialog's type list is measured and laid out by hand so its rows exist and the
        // Documents label can be found.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 1920);
        // This is the same climb as in the first test, from the Documents label up to the view
        // that handles clicks.
        View docs = TestScreens.findText(types, "Documents");
        while (!docs.hasOnClickListeners()) docs = (View) docs.getParent();
        docs.performClick();
        dialog.findViewById(com.filemanager.explorer.exmanager.exfile.R.id.log_file_type_choose_ok).performClick();
        // After OK the list reloads, and the poll waits for it to drop from three items to two
        // once the photo's card is gone.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());   // the document card and the footer
        assertNotNull(TestScreens.findText(fea.getCurrentView().getContainerView(), "report.pdf"));

        // Then it offers reminders of new files of the chosen types; OK turns them on.
        android.app.Dialog reminder = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The reminder must be a new dialog that is showing, not the type dialog.
        assertTrue(reminder != dialog && reminder.isShowing());
        reminder.findViewById(com.filemanager.explorer.exmanager.exfile.R.id.log_new_file_reminder_choose_ok).performClick();
        // OK must store the chosen types as a string set holding only doc and switch the floating
        // new-file reminder on.
        assertEquals(java.util.Collections.singleton("doc"),
                com.jalnolin.clean.pop.AdUnlockStore.getInstance().getStringSet("new_file_notify_setting"));
        assertTrue(com.jalnolin.clean.pop.AdUnlockStore.getInstance().isNewFileFloatEnabled());
    }
}
