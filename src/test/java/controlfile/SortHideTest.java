/*
 * Robolectric tests that drive the main file screen against a real folder under the app's files
 * directory, holding one subfolder and three files of 300, 10 and 100 bytes, so that name order
 * and size order differ. Each test opens that folder, acts through the bottom bar or a dialog by
 * finding views from their visible text, waits for the page to reload, and compares the entry
 * names read from the page's data. The hide test also carries the Hidden files screen's result
 * back into the main screen by hand.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.HideListActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.CommonFileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Sort and Hide from the main screen's bottom bar, on real files. */
@RunWith(RobolectricTestRunner.class)
public class SortHideTest {

    /**
     * Rebuilt by setUp before each test, so one test's navigation does not carry into the next.
     */
    private FileExplorerActivity fea;
    private File dir;

    @Before
    public void setUp() throws Exception {
        fea = TestScreens.openMainScreen();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sorthide");
        // mkdirs also creates the parent folder itself, which must exist before write opens files
        // inside it.
        new File(dir, "z").mkdirs();
        // By name the order is a, b, c; by size it is b (10), c (100), a (300), so the sort test
        // can tell the two apart.
        write("a.txt", 300);
        write("b.txt", 10);
        write("c.txt", 100);
    }

    /**
     * Writes size zero bytes, so the file length equals size exactly.
     */
    private void write(String name, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Keeps the page's data order, which is the order the assertions check.
     */
    private List<String> names(BaseCategoryView page) {
        List<String> names = new ArrayList<>();
        for (CommonFileEntry f : page.getData()) {
            names.add(f.getName());
        }
        return names;
    }

    /** The view (parent of the text) showing this text, or null. */
    private static View find(View view, String text) {
        // Skips a hidden view together with its whole subtree, so a label inside an invisible
        // container never matches; the first visible match in depth-first order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must be equal, not just contain the label; the parent is returned because
        // the tests call performClick on it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View entry(int titleRes) {
        // Searches only the bottom bar; if the action is not shown the result is null and the
        // caller's click fails the test.
        return find(fea.findViewById(R.id.main_bottom_bar), fea.getString(titleRes));
    }

    /** Sort, then "size ascending": the folder stays first, the files follow smallest first; descending reverses them. */
    @Test
    public void sortBySize() throws Exception {
        fea.openPath(dir.getAbsolutePath());
        BaseCategoryView page = TestScreens.waitLoaded(fea);
        // The folder comes before the files, and the files are in name order.
        assertEquals(java.util.Arrays.asList("z", "a.txt", "b.txt", "c.txt"), names(page));

        entry(R.string.action_sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The option's label is the size label, one space, then the direction word, and it must
        // match the dialog row's text exactly.
        find(dialog.getWindow().getDecorView(), fea.getString(R.string.sort_by_size) + " "
                + fea.getString(R.string.sort_ascending)).performClick();
        assertFalse(dialog.isShowing());
        page = TestScreens.waitLoaded(fea);
        // Sizes 10, 100, 300 give b, c, a, with the folder still first.
        assertEquals(java.util.Arrays.asList("z", "b.txt", "c.txt", "a.txt"), names(page));

        entry(R.string.action_sort).performClick();
        // The second Sort shows a new dialog, so the latest dialog is fetched again rather than
        // reused.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fea.getString(R.string.sort_by_size) + " "
                + fea.getString(R.string.sort_descending)).performClick();
        page = TestScreens.waitLoaded(fea);
        assertEquals(java.util.Arrays.asList("z", "a.txt", "c.txt", "b.txt"), names(page));
    }

    /**
     * Select a file and a folder, Hide: they leave the list (still on disk). Home's Hidden files lists them; Restore
     * of the folder and Open of the file show the file's folder with the folder back in it.
     */
    @Test
    public void hideSelectedFile() throws Exception {
        fea.openPath(dir.getAbsolutePath());
        BaseCategoryView page = TestScreens.waitLoaded(fea);
        // Position 1 is a.txt because the folder z sits at 0; the long click starts selection.
        page.getRecyclerView().getLayoutManager().findViewByPosition(1).performLongClick();
        assertEquals("a.txt", page.getSelectedFiles().get(0).getName());
        // With selection started, a plain click on position 0 adds the folder z to it.
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performClick();
        entry(R.string.action_hide).performClick();
        page = TestScreens.waitLoaded(fea);
        assertEquals(java.util.Arrays.asList("b.txt", "c.txt"), names(page));
        // Hiding removes the entry from the list only; the file stays on disk.
        assertTrue(new File(dir, "a.txt").exists());

        fea.openPath(FileExplorerActivity.HOME_PATH);
        entry(R.string.location_hidelist).performClick();
        // Robolectric records the launch for result without running it, so the test builds
        // HideListActivity from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(fea).getNextStartedActivityForResult();
        HideListActivity hidden = Robolectric.buildActivity(HideListActivity.class, started.intent).setup().get();
        ListView list = (ListView) hidden.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the folder; the test expects this button to restore it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.hidelist_delete).performClick();
        // Opening row 0, the file, sets the result that sends the main screen to the file's
        // folder.
        list.getAdapter().getView(0, null, list).findViewById(R.id.hidelist_open).performClick();
        // The result is handed back to the main screen by hand, since Robolectric does not return
        // it itself.
        shadowOf(fea).receiveResult(started.intent, shadowOf(hidden).getResultCode(), shadowOf(hidden).getResultIntent());
        assertEquals(dir.getAbsolutePath(), fea.getCurrentPath());
        // z is back, while a.txt stays hidden.
        assertEquals(java.util.Arrays.asList("z", "b.txt", "c.txt"), names(TestScreens.waitLoaded(fea)));
    }
}
