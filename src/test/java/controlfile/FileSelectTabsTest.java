/*
 * Tests the transfer screen's file picker and the adapter that lists a folder for it. The first
 * test fills a test media store with one picture, picks it on the Images tab and a file on the
 * Storage tab, then confirms and checks that the activity finishes with RESULT_OK and both paths
 * are in the static FileTransferSendActivity.selectedFilePaths. The second builds a
 * FolderBrowserAdapter on a temporary folder and checks that two back-to-back reloads change its
 * count only when the main looper runs and list each file once. Both poll by idling the main
 * looper in 10 ms steps up to 200 rounds.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.filetransfer.FileTransferSendActivity;
import com.jalnolin.clean.pop.app.filetransfer.TransferFileSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The file picker of the transfer screen: its tabs list the media store; the pick goes back. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectTabsTest {
    /**
     * Files made here are deleted after each test by the TemporaryFolder rule.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search for a Button whose text equals text exactly; returns null when none
     * matches.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The Images tab lists the pictures, the Storage tab the storage root; picks on both tabs go back together. */
    @Test
    public void imagesTabPicksAPicture() throws Exception {
        TestScreens.grantStorage();
        File photo = tmp.newFile("beach.jpg");
        TestMediaStore.install();
        // One row under the images path pointing at photo, so the Images tab lists exactly one
        // picture.
        TestMediaStore.ROWS.put("/external/images/media", new String[]{photo.getPath()});
        // The selection is static and outlives a test, so it is cleared before picking.
        FileTransferSendActivity.selectedFilePaths.clear();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferFileSelectActivity.class);
        intent.putExtra("iscontinue", true);
        Activity activity = Robolectric.buildActivity(TransferFileSelectActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        button(root, activity.getString(R.string.transfer_tab_images)).performClick();
        RecyclerView grid = null;
        // Polls until the grid exists, has an adapter and lists at least one item, up to 2 s.
        for (int i = 0; i < 200 && (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = (RecyclerView) root.findViewById(R.id.transfer_select_recycler_view);
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its child views;
        // without it getChildAt(0) finds no tile.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The confirm button is found by its text with a count of 0, and the later checks read
        // that same button's text as picks change it.
        Button confirm = button(root, activity.getString(R.string.transfer_send_count, 0));
        assertFalse(confirm.isEnabled());

        View tile = grid.getChildAt(0);
        while (!tile.hasOnClickListeners() && tile instanceof ViewGroup) tile = ((ViewGroup) tile).getChildAt(0);
        tile.performClick();
        assertEquals(activity.getString(R.string.transfer_send_count, 1), confirm.getText().toString());

        // The Storage tab lists the storage root; a file ticked there adds to the picture.
        File doc = new File(android.os.Environment.getExternalStorageDirectory(), "notes.txt");
        // Creates the storage root if it is missing so the file can be written there.
        doc.getParentFile().mkdirs();
        doc.createNewFile();
        button(root, activity.getString(R.string.transfer_tab_storage)).performClick();
        View box = null;
        // Each round re-measures and re-lays out the grid, since the Storage tab's rows arrive
        // later, then looks for the row showing notes.txt and takes its CheckBox.
        for (int i = 0; i < 200 && box == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = (RecyclerView) root.findViewById(R.id.transfer_select_recycler_view);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            for (int j = 0; j < grid.getChildCount() && box == null; j++) {
                if (TestScreens.findText(grid.getChildAt(j), "notes.txt") != null) {
                    box = TestScreens.find(grid.getChildAt(j), android.widget.CheckBox.class, null);
                }
            }
        }
        box.performClick();
        // The count reaches 2 because the pick from the Images tab is kept when the tab changes.
        assertEquals(activity.getString(R.string.transfer_send_count, 2), confirm.getText().toString());
        confirm.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(FileTransferSendActivity.selectedFilePaths.contains(photo.getPath()));
        assertTrue(FileTransferSendActivity.selectedFilePaths.contains(doc.getPath()));
    }

    /** Two quick reloads of a picker folder list each file once, and change the list only on the UI thread. */
    @Test
    public void reloadsChangeTheListOnTheUiThread() throws Exception {
        TestScreens.grantStorage();
        File folder = tmp.newFolder("pick");
        new File(folder, "a.txt").createNewFile();
        // Results are handed to a Handler on the main looper, which the test drives by hand.
        FolderBrowserAdapter adapter = new FolderBrowserAdapter(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), folder.getPath());
        for (int i = 0; i < 200 && adapter.getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first load lists only a.txt.
        assertEquals(1, adapter.getItemCount());

        new File(folder, "b.txt").createNewFile();
        adapter.reload(true);
        adapter.reload(true);
        // For a second the main looper is not run, and the count stays at 1: the loaded list
        // reaches the adapter only through the main looper.
        Thread.sleep(1000);
        assertEquals(1, adapter.getItemCount());
        for (int i = 0; i < 200 && adapter.getItemCount() == 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs any post queued after the count first changed, so a second reload
        // adding b.txt again would show as 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getItemCount());
    }
}
