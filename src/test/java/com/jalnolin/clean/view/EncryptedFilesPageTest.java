/*
 * Checks the encrypted-files page end to end. Its empty-page button opens a file chooser, and the
 * chosen file is locked with a password entered twice. The page must then list the single .eslock
 * file. Decrypt on the bar is tried twice, first with a wrong password and then with the right
 * one. Only the right one restores the original text, and both attempts are tracked through the
 * newest task progress dialog. The task list is checked last: the lock's row text, and the decrypt
 * row's click, which opens the restored file. Much of the test is polling, because locking,
 * decrypting and listing run off the main thread.
 */
package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.PasswordPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The encrypted-files page: its "+" picks files and locks them with a password; Decrypt on the bar unlocks them. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedFilesPageTest {

    /**
     * One polling step: runs the queued main-looper tasks, then sleeps 20 ms of real time so
     * background threads can move on.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /**
     * Pre-order walk that adds v itself and every descendant of the given class, in child order.
     * fields.get(0) therefore means the first field on screen.
     */
    private static void collect(View v, Class<?> kind, List<View> out) {
        if (kind.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), kind, out);
            }
        }
    }

    /**
     * Compares each adapter item to the label with String.equals, so the items must be strings.
     * performItemClick gets a null view. A missing label fails the test.
     */
    private static void tap(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    @Test
    public void plusLocksAFileAndDecryptUnlocksIt() throws Exception {
        TestScreens.grantStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "locks");
        dir.mkdirs();
        File plain = new File(dir, "plain.txt");
        // "top secret" is 10 bytes in UTF-8, which is where the task row's "10 B" comes from.
        Files.write(plain.toPath(), "top secret".getBytes("UTF-8"));
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

        fea.openPath("encrypt://");
        // 100 steps give the page about 2 s to load and show its empty state.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        assertTrue(fea.getCurrentView() instanceof EncryptFileListView);
        // The empty-page image serves as the "+" and must be clickable.
        View plus = fea.getCurrentView().getContainerView().findViewById(R.id.content_empty_iv);
        assertTrue(plus.isClickable());
        plus.performClick();

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> lists = new ArrayList<>();
        collect(chooser.getWindow().getDecorView(), ListView.class, lists);
        ListView list = (ListView) lists.get(0);
        // Tapping "locks/" opens that folder in the chooser; tapping the file name then ticks it.
        tap(list, "locks/");
        tap(list, "plain.txt");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The list has no layout until measured, and getChildAt needs bound rows. The file's row
        // is the second child.
        assertTrue("the chosen file shows ticked", ((android.widget.Checkable) list.getChildAt(1)).isChecked());
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Dialog ask = null;
        // Polls until the newest dialog is a showing password prompt, up to 300 steps.
        for (int i = 0; i < 300 && !(ask instanceof PasswordPromptDialog && ask.isShowing()); i++) {
            idle();
            ask = ShadowDialog.getLatestDialog();
        }
        List<View> fields = new ArrayList<>();
        collect(ask.getWindow().getDecorView(), EditText.class, fields);
        ((EditText) fields.get(0)).setText("pw1234");
        ((EditText) fields.get(1)).setText("pw1234");
        ((PasswordPromptDialog) ask).getConfirmButton().performClick();
        for (int i = 0; i < 300 && plain.exists(); i++) {
            idle();
        }
        assertFalse(plain.exists());
        File[] locked = dir.listFiles();
        // The plain file is replaced by exactly one file with the .eslock suffix.
        assertTrue(locked.length == 1 && locked[0].getName().endsWith(".eslock"));
        // the page lists the locked file once the task has ended
        List<com.manager.fs.CommonFileEntry> shown = null;
        // idleFor moves the virtual clock 200 ms so delayed refreshes run. The loop ends once the
        // page lists exactly one entry.
        for (int i = 0; i < 500 && (shown == null || shown.size() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
            shown = fea.getCurrentView().getItems();
        }
        assertEquals(locked[0].getName(), shown.get(0).getName());
        TestScreens.waitForTasks();

        // Decrypt on the bar asks the password: a wrong one says so and keeps the lock, the right one brings the file back onto the page
        for (String password : new String[]{"wrong", "pw1234"}) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the lock's last page refresh comes before this decrypt's
            // A long press selects the single locked row, which brings up the bar with Decrypt.
            TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
            ((View) TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(R.string.action_decrypt)).getParent()).performClick();
            // The decrypt's progress dialog is taken as the one with the largest task id.
            Dialog running = com.jalnolin.clean.ui.dialog.TaskProgressDialog.dialogsByTaskId.get(java.util.Collections.max(com.jalnolin.clean.ui.dialog.TaskProgressDialog.dialogsByTaskId.keySet()));
            // Remembers the last prompt so the loop waits for a new one instead of reusing it.
            Dialog before = ask;
            for (int i = 0; i < 300 && (ask == before || !ask.isShowing()); i++) {
                idle();
                ask = ShadowDialog.getLatestDialog();
            }
            fields.clear();
            collect(ask.getWindow().getDecorView(), EditText.class, fields);
            ((EditText) fields.get(0)).setText(password);
            ((PasswordPromptDialog) ask).getConfirmButton().performClick();
            TestScreens.waitForTasks();
            // The wrong password leaves the file locked; "pw1234" brings plain.txt back.
            assertEquals(password.equals("pw1234"), plain.exists());
            // Both attempts' progress dialogs show the locked file's name.
            assertTrue("the dialog names the file", TestScreens.findText(running.getWindow().getDecorView(), fea.getString(R.string.task_progress_message_name, "plain.txt.eslock")) != null);
        }
        assertTrue(ShadowToast.showedToast(fea.getString(R.string.msg_wrong_password)));
        assertEquals("top secret", new String(Files.readAllBytes(plain.toPath()), "UTF-8"));
        // Polls up to 100 rounds until the restored plain.txt is the first entry on the page.
        for (int i = 0; i < 100 && (shown.isEmpty() || !"plain.txt".equals(shown.get(0).getName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);   // the page lists in the background
            shown = fea.getCurrentView().getItems();
        }
        assertEquals("plain.txt", shown.get(0).getName());

        // the task list: the rows after the lock's are named (a decrypt's own scan has none); the lock's row names the file and counts its bytes, marked deleted as its lock is gone; the decrypt's row opens the file it restored
        fea.openPath("task://");
        BaseCategoryView tasks = TestScreens.waitLoaded(fea);
        // Walks back from the last row to the newest EncryptTask row. Each later row must have a
        // name. Going backwards, decryptRow ends on the earliest DecryptTask row with status 4
        // that follows the lock.
        int lockRow = tasks.getData().size() - 1, decryptRow = -1;
        for (; !(tasks.getData().get(lockRow).getExtra("task") instanceof controlfile.EncryptTask); lockRow--) {
            com.manager.fs.CommonFileEntry later = tasks.getData().get(lockRow);
            assertFalse(later.getName().isEmpty());
            if (later.getExtra("task") instanceof controlfile.DecryptTask && ((controlfile.BaseTask) later.getExtra("task")).getStatus() == 4) decryptRow = lockRow;
        }
        // Scrolling binds the row so findViewByPosition can return it once the page has settled.
        tasks.getRecyclerView().scrollToPosition(lockRow);
        View row = TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(lockRow);
        // The message and size texts are joined with a space and compared as one string, so any
        // change to either breaks the match.
        assertEquals("plain.txt  (deleted) 10 B", ((TextView) row.findViewById(R.id.message)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText());
        tasks.getRecyclerView().scrollToPosition(decryptRow);
        // Clicking the status area must start an activity whose data URI ends with the restored
        // file's path.
        TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(decryptRow).findViewById(R.id.task_item_status_ll).performClick();
        assertTrue(shadowOf(fea).getNextStartedActivity().getData().toString().endsWith("/locks/plain.txt"));
    }
}
