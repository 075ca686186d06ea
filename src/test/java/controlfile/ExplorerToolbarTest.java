/*
 * Drives the main file screen under Robolectric and checks what its bottom bar offers and does:
 * copy, cut and paste between two folders, new folder, rename of one or several files, properties,
 * delete, and the label shown over a selection. Each test opens a folder with open(), selects rows
 * by long-clicking and clicking the recycler view's children, finds bar entries by their visible
 * title through entry() and find(), and presses them. The file work finishes after the click
 * returns, so the tests poll with waitFor, shownNames or skipConflict before asserting. Dialogs
 * are read through ShadowDialog.getLatestDialog, so each read must come right after the step that
 * opens that dialog.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.jalnolin.clean.view.BaseCategoryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen's bottom bars: selection actions (ExplorerPanel) and the edit bar (FileToolbarMenu). */
@RunWith(RobolectricTestRunner.class)
public class ExplorerToolbarTest {

    /**
     * The screen under test, opened anew by setUp before each test.
     */
    private FileExplorerActivity fea;
    /**
     * Test tree under the app's files directory; from and to are the two folders the copy and move
     * tests work between.
     */
    private File root;
    private File from;
    private File to;

    @Before
    public void setUp() throws Exception {
        fea = TestScreens.openMainScreen();
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bars");
        from = new File(root, "from");
        to = new File(root, "to");
        // mkdirs also creates root, so no separate call is needed for it.
        from.mkdirs();
        to.mkdirs();
        // from/a.txt with "hello" is the file most tests select at row 0 and whose content they
        // check after a copy, move or rename.
        FileOutputStream out = new FileOutputStream(new File(from, "a.txt"));
        out.write("hello".getBytes());
        out.close();
    }

    /**
     * Navigates to the folder and blocks until TestScreens.waitLoaded reports the page loaded, so
     * row positions can be clicked right away.
     */
    private BaseCategoryView open(File dir) throws Exception {
        fea.openPath(dir.getAbsolutePath());
        return TestScreens.waitLoaded(fea);
    }

    /** The shown bar entry with this title (null when the bar does not show it). */
    private View entry(int titleRes) {
        // Looks only under main_bottom_bar, and compares against the resolved string, so a test
        // passes the string resource and not its text.
        return find((ViewGroup) fea.findViewById(R.id.main_bottom_bar), fea.getString(titleRes));
    }

    private static View find(ViewGroup group, String title) {
        // A group that is not VISIBLE hides everything under it, so an entry in a hidden bar
        // counts as absent; the assertNull checks rely on this, while a matching TextView's own
        // visibility is never checked.
        if (group.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && title.equals(((TextView) child).getText().toString())) {
                // Returns the label's parent, the container that takes the click, not the TextView
                // itself.
                return (View) child.getParent();
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 500 rounds of 20 ms (10 s), running the main looper each round; it then waits
     * for tasks even on timeout, so a miss shows up as a failed assertion afterwards.
     */
    private void waitFor(File f, boolean exists) throws Exception {
        for (int i = 0; i < 500 && f.exists() != exists; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TestScreens.waitForTasks();
    }

    /** The names the page lists, sorted, polled until they are the expected ones (or 10 s passed). */
    private static String shownNames(BaseCategoryView page, String expected) throws Exception {
        // names starts as null, which never equals expected, so the page is read at least once.
        String names = null;
        for (int i = 0; i < 500 && !expected.equals(names); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            java.util.List<String> list = new java.util.ArrayList<>();
            for (com.manager.fs.CommonFileEntry e : page.getItems()) {
                list.add(e.getName());
            }
            // Sorting makes the result independent of the order the page lists items in;
            // List.toString yields the "[a.txt]" form the callers compare with.
            java.util.Collections.sort(list);
            names = list.toString();
        }
        // On timeout the last reading is returned, so assertEquals reports what the page actually
        // showed.
        return names;
    }

    /** Select a file, press Copy, open another folder, press Paste: the file is copied there. */
    @Test
    public void copyThenPasteInAnotherFolder() throws Exception {
        BaseCategoryView page = open(from);
        // With nothing selected the bar shows New but not Copy.
        assertNull(entry(R.string.action_copy));
        assertNotNull(entry(R.string.action_new));
        // A long click on row 0 enters selection mode with a.txt selected.
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();

        entry(R.string.action_copy).performClick();
        // Copy ends selection mode, so the selection entries, Copy among them, leave the bar.
        assertNull(entry(R.string.action_copy));
        assertFalse(page.isSelectionMode());

        BaseCategoryView target = open(to);
        // Paste appears on the bar in the target folder because the clipboard still holds a.txt.
        entry(R.string.action_paste).performClick();
        waitFor(new File(to, "a.txt"), true);
        assertTrue(new File(to, "a.txt").exists());
        // The source file remains, which tells a copy from a move.
        assertTrue(new File(from, "a.txt").exists());
        assertEquals("[a.txt]", shownNames(target, "[a.txt]"));
        // A finished paste empties the clipboard, and the bar goes back to showing New instead of
        // Paste.
        assertTrue(fea.getClipboardFiles().isEmpty());
        assertNull(entry(R.string.action_paste));
        assertNotNull(entry(R.string.action_new));
    }

    /** Cut moves the file, one whose name is taken there and is skipped keeps its source; Paste where files cannot be placed (the home page) only says so; Close leaves the edit bar. */
    @Test
    public void cutMovesAndEmptyPasteIsRefused() throws Exception {
        // b.txt exists in both folders, and to/b.txt holds "old", so pasting b.txt meets a name
        // conflict.
        new File(from, "b.txt").createNewFile();
        java.nio.file.Files.write(new File(to, "b.txt").toPath(), "old".getBytes());
        BaseCategoryView page = open(from);
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        // In selection mode a plain click adds row 1 to the selection instead of opening it.
        page.getRecyclerView().getLayoutManager().findViewByPosition(1).performClick();
        entry(R.string.action_cut).performClick();
        open(to);
        entry(R.string.action_paste).performClick();
        skipConflict();
        // Waiting on a.txt to vanish from the source tracks the move, not the copy.
        waitFor(new File(from, "a.txt"), false);
        assertTrue(new File(to, "a.txt").exists());
        assertFalse(new File(from, "a.txt").exists());
        assertTrue(new File(from, "b.txt").exists());
        assertEquals("old", new String(java.nio.file.Files.readAllBytes(new File(to, "b.txt").toPath())));

        fea.openPath(FileExplorerActivity.HOME_PATH);
        // enterEditMode shows the edit bar with Paste here even though nothing was cut or copied.
        fea.enterEditMode();
        entry(R.string.action_paste).performClick();
        assertEquals(fea.getString(R.string.paste_not_allow_msg), ShadowToast.getTextOfLatestToast());
        entry(R.string.action_close).performClick();
        assertNull(entry(R.string.action_paste));
    }

    /** Presses Skip in the overwrite dialog once it shows. */
    private void skipConflict() throws Exception {
        // Polls up to 10 s for the latest dialog to be the conflict dialog; the button is then
        // found by its resolved confirm_skip text.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof OverwriteConflictDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TestScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, fea.getString(R.string.confirm_skip)).performClick();
    }

    /** Cut a folder into one holding its name, one name in it skipped: the moved files and the folder they left empty leave the source, the skipped one stays on both sides. */
    @Test
    public void cutFolderWithSkippedName() throws Exception {
        // Source A holds sub/z.txt, x.txt and y.txt; target A already has y.txt with "old", so
        // y.txt is the single conflicting name.
        new File(from, "A/sub").mkdirs();
        new File(from, "A/sub/z.txt").createNewFile();
        java.nio.file.Files.write(new File(from, "A/x.txt").toPath(), "x".getBytes());
        java.nio.file.Files.write(new File(from, "A/y.txt").toPath(), "y".getBytes());
        new File(to, "A").mkdirs();
        java.nio.file.Files.write(new File(to, "A/y.txt").toPath(), "old".getBytes());
        // The test relies on folder A being row 0 of from, which also holds a.txt.
        open(from).getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        entry(R.string.action_cut).performClick();
        open(to);
        entry(R.string.action_paste).performClick();
        skipConflict();
        waitFor(new File(from, "A/x.txt"), false);
        // Only y.txt remains in the source A: x.txt moved, sub emptied and left the source, and
        // the skipped y.txt stayed.
        assertEquals("[y.txt]", java.util.Arrays.toString(new File(from, "A").list()));
        assertEquals("x", new String(java.nio.file.Files.readAllBytes(new File(to, "A/x.txt").toPath())));
        assertTrue(new File(to, "A/sub/z.txt").exists());
        assertEquals("old", new String(java.nio.file.Files.readAllBytes(new File(to, "A/y.txt").toPath())));
    }

    /** New asks for a name and makes the folder; a taken name, or one starting with "/", is refused and the dialog stays. */
    @Test
    public void newFolder() throws Exception {
        open(from);
        entry(R.string.action_new).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = findEdit(dialog.getWindow().getDecorView());
        // a.txt is the name of an existing file, and it is refused with the folder-exists message.
        input.setText("a.txt");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        assertEquals(fea.getString(R.string.msg_folder_exists), ShadowToast.getTextOfLatestToast());
        // A refused name keeps the dialog open so the same input can be edited again.
        assertTrue(dialog.isShowing());
        // A leading "/" is refused with the special-character message and no folder is made.
        input.setText("/lead");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        assertEquals(fea.getString(R.string.msg_filename_has_spec_char), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(from, "lead").exists());
        input.setText("made");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        assertTrue(new File(from, "made").isDirectory());
        // An accepted name creates the directory and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    /** One selected file: Rename asks for a name (a taken one is refused) and renames it on disk; Properties shows its name. */
    @Test
    public void renameAndPropertiesOfOneFile() throws Exception {
        new File(from, "b.txt").createNewFile();
        BaseCategoryView page = open(from);
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        // Properties is on the bar with one file selected; the batch test checks it is absent with
        // two.
        entry(R.string.property_title).performClick();
        Dialog props = ShadowDialog.getLatestDialog();
        assertTrue(props.isShowing());
        assertNotNull(find((ViewGroup) props.getWindow().getDecorView(), "a.txt"));
        // Dismissed so the next getLatestDialog returns the rename dialog and not this one.
        props.dismiss();

        entry(R.string.action_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = findEdit(dialog.getWindow().getDecorView());
        // b.txt is taken, so confirming keeps the dialog open and renames nothing.
        input.setText("b.txt");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        assertTrue(dialog.isShowing());
        input.setText("c.txt");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        // Waits on the new name, since the rename lands after the click.
        waitFor(new File(from, "c.txt"), true);
        assertFalse(new File(from, "a.txt").exists());
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new File(from, "c.txt").toPath())));
        // A completed rename also ends selection mode.
        assertFalse(page.isSelectionMode());
    }

    /** Two selected files: Rename opens the batch rename and numbers them after the typed prefix. */
    @Test
    public void batchRenameOfTwoFiles() throws Exception {
        new File(from, "b.txt").createNewFile();
        BaseCategoryView page = open(from);
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        // Rows 0 and 1 are a.txt and b.txt.
        page.getRecyclerView().getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(2, page.getSelectedFiles().size());
        assertNull(entry(R.string.property_title));
        entry(R.string.action_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // radio_number chooses numbering after the prefix typed into new_name_1.
        dialog.findViewById(R.id.radio_number).performClick();
        ((EditText) dialog.findViewById(R.id.new_name_1)).setText("trip");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        // Waits for trip2.txt, the last of the two names given.
        waitFor(new File(from, "trip2.txt"), true);
        // a.txt became trip1.txt, so the numbers follow the selection's row order, each keeping
        // its extension.
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new File(from, "trip1.txt").toPath())));
        assertTrue(new File(from, "trip2.txt").exists());
        assertFalse(new File(from, "a.txt").exists());
        assertEquals("[trip1.txt, trip2.txt]", shownNames(page, "[trip1.txt, trip2.txt]"));
        // the task list (its rows as the task page reads them) then has no row without a name
        for (BaseTask t : TaskManager.getInstance().getTasks()) assertFalse(t.getParams().optString("title").isEmpty());
    }

    /** A batch rename whose second new name (trip2.txt) is taken: the first file is renamed, the second keeps its name, and the progress dialog (which offers no Hide while it runs) tells the failure and names that file. */
    @Test
    public void batchRenameToATakenName() throws Exception {
        // The folder holds trip2.txt, x.txt and y.txt, so selecting rows 1 and 2 (x.txt, y.txt)
        // and numbering from 1 gives x.txt→trip1.txt and y.txt→trip2.txt, which is taken.
        File dir = new File(root, "taken");
        dir.mkdirs();
        for (String n : new String[]{"trip2.txt", "x.txt", "y.txt"}) java.nio.file.Files.write(new File(dir, n).toPath(), n.getBytes());
        BaseCategoryView page = open(dir);
        page.getRecyclerView().getLayoutManager().findViewByPosition(1).performLongClick();
        page.getRecyclerView().getLayoutManager().findViewByPosition(2).performClick();
        entry(R.string.action_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_name_1)).setText("trip");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        // The highest key in dialogsByTaskId is taken as the dialog of the task just started, read
        // at once so the check sees it while it runs.
        BaseDialog running = (BaseDialog) TaskProgressDialog.dialogsByTaskId.get(java.util.Collections.max(TaskProgressDialog.dialogsByTaskId.keySet()));
        assertNull("Hide while it runs", find((ViewGroup) running.getWindow().getDecorView(), fea.getString(R.string.action_hide)));
        waitFor(new File(dir, "trip1.txt"), true);
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        // x.txt is gone (now trip1.txt), y.txt keeps its name and the old trip2.txt is kept.
        assertEquals("[trip1.txt, trip2.txt, y.txt]", java.util.Arrays.toString(names));
        assertEquals("x.txt", new String(java.nio.file.Files.readAllBytes(new File(dir, "trip1.txt").toPath())));
        assertEquals("trip2.txt", new String(java.nio.file.Files.readAllBytes(new File(dir, "trip2.txt").toPath())));
        BaseDialog progress = (BaseDialog) ShadowDialog.getLatestDialog();
        // The title joins the batch_rename text and the task_failed_message text with a space.
        assertEquals(fea.getString(R.string.batch_rename) + " " + fea.getString(R.string.task_failed_message), String.valueOf(progress.getTitle()));
        assertTrue(progress.isShowing());
        assertTrue(((TextView) progress.findViewById(R.id.prompt_message)).getText().toString().contains("trip2.txt"));
        // The progress view names y.txt through task_progress_message_name, the file whose rename
        // failed.
        assertNotNull("Name: y.txt", find((ViewGroup) progress.getWindow().getDecorView(), fea.getString(R.string.task_progress_message_name, "y.txt")));
    }

    /** Delete asks first; confirming removes the selected file from disk. */
    @Test
    public void deleteAsksThenRemoves() throws Exception {
        BaseCategoryView page = open(from);
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        entry(R.string.action_delete).performClick();
        // Pressing Delete only opens the confirmation; the file is still there.
        assertTrue(new File(from, "a.txt").exists());
        ((BaseDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        waitFor(new File(from, "a.txt"), false);
        assertFalse(new File(from, "a.txt").exists());
    }

    /** Selecting a file shows its label over the page (a long name cut to 38 characters); unselecting it, or leaving the page with it selected, hides the label. */
    @Test
    public void selectionLabelFollowsTheSelection() throws Exception {
        // The base name is 46 characters; the label shows its first 38 with no ellipsis, per the
        // assertion below.
        String name = "notes-taken-on-the-long-trip-to-the-north-cape";
        new File(from, name + ".txt").createNewFile();
        BaseCategoryView page = open(from);
        View row = TestScreens.findText(page.getRecyclerView(), name + ".txt");
        while (row.getParent() != page.getRecyclerView()) row = (View) row.getParent();
        row.performLongClick();
        TextView label = (TextView) fea.findViewById(R.id.main_selection_info);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(name.substring(0, 38), label.getText().toString());
        // In selection mode a click on the one selected row unselects it, which hides the label.
        row.performClick();
        assertEquals(View.GONE, label.getVisibility());
        row.performLongClick();
        // Back with a file selected leaves the page, and the label is hidden as well.
        fea.onBackPressed();
        assertEquals(View.GONE, label.getVisibility());
    }

    /**
     * Depth-first search for the first EditText under v; returns null when there is none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
