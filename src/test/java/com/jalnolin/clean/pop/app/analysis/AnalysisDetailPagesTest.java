/*
 * Writes a small tree to Robolectric's external storage, runs a full analysis in setUp, and then
 * drives the detail screens that result cards open. a.bin and copy-of-a.bin have equal 4096-byte
 * content, so they form a duplicate group. backup.zip is 11 MiB (11 << 20 = 11534336 bytes), large
 * enough for the large-files card. open builds the detail intent from a card. Because pages load
 * in the background, the tests call settle repeatedly, and list lays the RecyclerView out so its
 * rows exist to be found. tearDown cancels and clears the shared analysis singletons so each test
 * starts from an empty result. page, list and settle are package-visible and are also used by
 * AnalysisResultCardsTest.
 */
package com.jalnolin.clean.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.manager.fs.util.SizeFormatter;

import controlfile.DiskUsageFragment;
import controlfile.DisplayItem;
import controlfile.FileItems;
import controlfile.GroupedAnalysisResultFragment;
import controlfile.OverwriteConflictDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The detail pages the analysis cards open: all files (disk usage by folder) and duplicates. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisDetailPagesTest {

    /**
     * Writes the given number of bytes, all set to value, creating parent folders first. The same
     * value gives identical content, and a different value gives files of equal size with
     * different content.
     */
    private static void write(File f, int bytes, byte value) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        byte[] data = new byte[bytes];
        java.util.Arrays.fill(data, value);
        out.write(data);
        out.close();
    }

    /**
     * Finds the result card whose subtitle equals kind. The loop does not break, so if several
     * cards match, the last one wins. The assertion message is the kind itself.
     */
    private AnalysisResultDetailActivity open(String kind) throws Exception {
        DisplayItem card = null;
        for (DisplayItem item : AnalysisCtrl.getInstance().getResults()) {
            if (kind.equals(item.getSubtitle())) card = item;
        }
        assertNotNull(kind, card);
        Intent intent = new Intent(RuntimeEnvironment.application, AnalysisResultDetailActivity.class);
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_CATEGORY, card.getSubtitle());
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_PATH, card.getTitle());
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_ANALYSIS_PATH, AnalysisCtrl.getInstance().getAnalyzingPath());
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup().get();
        // Returns only after the page has stopped loading, or after settle's 20 s limit.
        settle(page(activity));
        return activity;
    }

    /**
     * Always sleeps 20 ms and idles the main looper at least once, even if the page is not
     * loading, so work already posted runs. After 20 s it stops without failing, and callers make
     * their own assertions afterwards.
     */
    static void settle(FileItems page) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (page.isLoading() && System.currentTimeMillis() < until);
    }

    /** The page that the detail screen shows. */
    static FileItems page(AnalysisResultDetailActivity activity) {
        // The cast throws ClassCastException if the fragment in that container is not a FileItems.
        return (FileItems) activity.getSupportFragmentManager().findFragmentById(R.id.analysis_result_detail_content);
    }

    static RecyclerView list(AnalysisResultDetailActivity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.analysis_result_list);
        // The list is measured and laid out at 1080x1920 so the RecyclerView binds rows for the
        // visible area; text lookups search those rows. Each call lays the list out again, so the
        // rows follow the adapter's current data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Before
    public void setUp() throws Exception {
        TestScreens.grantStorage();
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Download/a.bin"), 4096, (byte) 7);
        write(new File(root, "Documents/copy-of-a.bin"), 4096, (byte) 7);
        write(new File(root, "Download/backup.zip"), 11 << 20, (byte) 1);
        // Analyses the whole external storage root.
        AnalysisCtrl.getInstance().startAnalysis(root.getPath(), null);
        long until = System.currentTimeMillis() + 60000;
        // Waits at most 60 s in 50 ms steps. Idling the main looper delivers results that the
        // analysis posts there.
        while (!AnalysisCtrl.getInstance().isFinished() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("analysis did not finish", AnalysisCtrl.getInstance().isFinished());
    }

    @After
    public void tearDown() throws Exception {
        // Lets background tasks a test started, such as deletes and moves, finish before the
        // analysis is cancelled and its result cleared.
        TestScreens.waitForTasks();
        controlfile.AnalysisManager.getInstance().cancelAnalysis();
        AnalysisCtrl.getInstance().clearResult();
    }

    /** The all-files card shows the storage by folder; tapping a folder shows its files, counted in the subtitle. */
    @Test
    public void allFilesCardShowsFoldersAndOpensThem() throws Exception {
        // The "catalog" card opens the disk-usage page.
        AnalysisResultDetailActivity activity = open("catalog");
        assertTrue(page(activity) instanceof DiskUsageFragment);
        View folder = TestScreens.findText(list(activity), "Download");
        assertNotNull("Download not listed", folder);
        while (!folder.hasOnClickListeners()) folder = (View) folder.getParent();
        folder.performClick();
        settle(page(activity));
        assertNotNull("a.bin not listed", TestScreens.findText(list(activity), "a.bin"));
        // After opening Download, the subtitle must count 2 rows (a.bin and backup.zip) with a
        // total size of 4096 + 11534336 = 11538432 bytes, formatted by SizeFormatter.
        assertEquals("the subtitle counts the rows shown", activity.getResources().getQuantityString(R.plurals.analysis_result_summary,
                2, 2, SizeFormatter.formatSize(4096 + (11 << 20))), activity.getSupportActionBar().getSubtitle().toString());
    }

    /**
     * The duplicates card lists the files of equal content together; Delete with nothing selected
     * says so, and Delete of the selected copy, once confirmed, removes it from the disk.
     */
    @Test
    public void duplicatesCardListsTheCopiesAndDeletesTheSelectedOne() throws Exception {
        AnalysisResultDetailActivity activity = open("duplicate");
        // The "duplicate" card opens a grouped page.
        assertTrue(page(activity) instanceof GroupedAnalysisResultFragment);
        RecyclerView rv = list(activity);
        assertNotNull(TestScreens.findText(rv, "a.bin"));
        View copy = TestScreens.findText(rv, "copy-of-a.bin");
        assertNotNull(copy);

        View delete = activity.findViewById(R.id.analysis_result_delete_btn);
        delete.performClick();
        // Settles up to 200 times until a toast appears. Delete with nothing ticked must show the
        // not-selected text.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) settle(page(activity));
        assertEquals(activity.getString(R.string.grid_item_not_selected), ShadowToast.getTextOfLatestToast());

        while (copy.getParent() != rv) copy = (View) copy.getParent();
        TestScreens.find(copy, CheckBox.class, null).performClick();
        delete.performClick();
        Button ok = null;
        // Settles until a dialog is showing with a confirm_ok button, for at most 200 rounds.
        for (int i = 0; i < 200 && ok == null; i++) {
            settle(page(activity));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                ok = TestScreens.find(dialog.getWindow().getDecorView(), Button.class, activity.getString(R.string.confirm_ok));
            }
        }
        ok.performClick();
        File copied = new File(Environment.getExternalStorageDirectory(), "Documents/copy-of-a.bin");
        // Deletion finishes in the background, so the test waits until the file is gone.
        for (int i = 0; i < 200 && copied.exists(); i++) settle(page(activity));
        assertFalse("the copy is still on disk", copied.exists());
        // Only the ticked copy is deleted. The other member of the group stays on disk.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/a.bin").exists());
    }

    /**
     * Large files → Move to → Documents (which holds a backup.zip of its own) → OK: the move asks, Overwrite replaces
     * that file, and the list shows the file at its new path, not the old; the same on the duplicates page, whose moved
     * copy stays in its group at its new path, also when Rename keeps it under a free name beside a file of its name.
     */
    @Test
    public void moveFromLargeFilesListsTheFileAtItsNewPath() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        String old = new File(root, "Download/backup.zip").getPath();
        // The 100-byte file in Documents makes the move of the 11 MiB backup.zip collide, so the
        // move asks about overwriting.
        write(new File(root, "Documents/backup.zip"), 100, (byte) 2);
        AnalysisResultDetailActivity activity = moveTo(open("largefile"), old, "Documents/", R.string.message_overwrite);
        assertTrue("the move did not ask", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof OverwriteConflictDialog));
        // After Overwrite, the file in Documents has the moved file's length, 11 << 20 bytes.
        assertEquals(11 << 20, new File(root, "Documents/backup.zip").length());
        assertNull("the moved file keeps its old row", TestScreens.findText(list(activity), old));
        assertNotNull("the moved file is not listed at its new path", TestScreens.findText(list(activity), new File(root, "Documents/backup.zip").getPath()));
        // Download holds no copy-of-a.bin, so this move has no conflict and the answer is never
        // used.
        activity = moveTo(open("duplicate"), new File(root, "Documents/copy-of-a.bin").getPath(), "Download/", R.string.message_overwrite);
        assertNotNull("the moved copy is not listed at its new path", TestScreens.findText(list(activity), new File(root, "Download/copy-of-a.bin").getPath()));
        // A different a.bin (byte 3) in Documents makes the next move of Download/a.bin collide.
        // Rename must then store it as "a (1).bin".
        write(new File(root, "Documents/a.bin"), 4096, (byte) 3);
        // The same duplicates page is reused, so it must have updated its rows after the previous
        // move.
        activity = moveTo(activity, new File(root, "Download/a.bin").getPath(), "Documents/", R.string.action_rename);
        assertNotNull("the renamed copy is not listed at its new name", TestScreens.findText(list(activity), new File(root, "Documents/a (1).bin").getPath()));
    }

    /** Selects the row of this path, moves it into the folder (answering with that button when asked) and waits until its old row has left the list. */
    private AnalysisResultDetailActivity moveTo(AnalysisResultDetailActivity activity, String old, String folder, int answer) throws Exception {
        View row = TestScreens.findText(list(activity), old);
        assertNotNull(old + " not listed", row);
        while (row.getParent() != list(activity)) row = (View) row.getParent();
        TestScreens.find(row, CheckBox.class, null).performClick();
        // The move button opens a dialog listing target folders.
        activity.findViewById(R.id.analysis_result_move_btn).performClick();
        Dialog dialog = null;
        // Settles until the latest dialog is showing, for at most 200 rounds.
        for (int i = 0; i < 200 && dialog == null; i++) {
            settle(page(activity));
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) dialog = ShadowDialog.getLatestDialog();
        }
        ListView folders = TestScreens.findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < folders.getCount(); i++) {
            // Clicks every list entry equal to the folder string, such as "Documents/". The
            // entries are compared with equals, so they must be those strings.
            if (folder.equals(folders.getItemAtPosition(i))) folders.performItemClick(null, i, i);
        }
        TestScreens.find(dialog.getWindow().getDecorView(), Button.class, activity.getString(R.string.confirm_ok)).performClick();
        // Keeps settling until the old row is gone, for at most 200 rounds. In each round any
        // showing overwrite dialog gets the given answer button; a move without a conflict never
        // shows one.
        for (int i = 0; i < 200 && TestScreens.findText(list(activity), old) != null; i++) {
            settle(page(activity));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof OverwriteConflictDialog && d.isShowing()) TestScreens.find(d.getWindow().getDecorView(), Button.class, activity.getString(answer)).performClick();
            }
        }
        // Waits for the move's tasks before the caller reads the list or moves again.
        TestScreens.waitForTasks();
        return activity;
    }
}
