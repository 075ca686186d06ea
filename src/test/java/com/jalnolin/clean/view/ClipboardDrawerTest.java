/*
 * Checks the clipboard groups in the main screen's drawer. It copies one file and cuts another
 * through the bottom bar in a source folder, then opens a target folder. It expects two groups in
 * the drawer and pastes each one in turn. The copy leaves its source in place; the cut moves its
 * file. The fea field is set by the test and read by open().
 */
package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen's drawer holds the copied groups; its paste copies them into the shown folder. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardDrawerTest {

    /**
     * Assigned inside the test before open() is first called.
     */
    private FileExplorerActivity fea;

    /**
     * Shows the folder, then returns the page once TestScreens.waitLoaded reports it loaded.
     */
    private BaseCategoryView open(File dir) throws Exception {
        fea.openPath(dir.getAbsolutePath());
        return TestScreens.waitLoaded(fea);
    }

    /**
     * Depth-first search that returns the first shown TextView whose text matches exactly, in
     * child order, or null. The isShown() check skips hidden views that carry the same label.
     */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Copy a file, cut another, open another folder, open the drawer: both groups show; the copy
     * group's Paste copies its file there, then the cut group's Paste moves the other one.
     */
    @Test
    public void copyThenPasteFromDrawer() throws Exception {
        TestScreens.grantStorage();
        // Empties the clipboard so that groups left from other tests do not upset the count of 2.
        ClipboardView.clearAll();
        // Both folders are under the app's files folder. a.txt holds 5 bytes; b.txt is empty.
        File from = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip/from");
        File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip/to");
        from.mkdirs();
        to.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(from, "a.txt"));
        out.write("hello".getBytes());
        out.close();
        new File(from, "b.txt").createNewFile();
        fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

        BaseCategoryView page = open(from);
        ViewGroup bar = (ViewGroup) fea.findViewById(R.id.main_bottom_bar);
        // A long press starts selection with that row. The bar action is clicked through the
        // label's parent, which is treated as the clickable item.
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        ((View) text(bar, fea.getString(R.string.action_copy)).getParent()).performClick();
        ((View) text(bar, fea.getString(R.string.action_close)).getParent()).performClick();
        page.getRecyclerView().getLayoutManager().findViewByPosition(1).performLongClick();
        ((View) text(bar, fea.getString(R.string.action_cut)).getParent()).performClick();
        open(to);

        DrawerLayout drawerLayout = (DrawerLayout) fea.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation. The idle lets its list fill.
        drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        View drawer = fea.findViewById(R.id.main_drawer);
        ViewGroup groups = (ViewGroup) drawer.findViewById(R.id.clipboard_listview);
        // One group for the copy and one for the cut, so the empty-clipboard view is hidden. The
        // copy group holding a.txt is the second child.
        assertEquals(2, groups.getChildCount());
        assertEquals(View.GONE, drawer.findViewById(R.id.none_clipboard_view).getVisibility());
        assertTrue(text(groups.getChildAt(1), "a.txt") != null);

        groups.getChildAt(1).findViewById(R.id.clipboard_button_paste).performClick();
        // the drawer slides shut (the animation needs drawing), then the paste starts
        drawerLayout.closeDrawer(GravityCompat.START, false);
        waitFor(new File(to, "a.txt"), true);
        // A copy keeps its source file.
        assertTrue(new File(from, "a.txt").exists());
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        // The pasted copy group leaves the drawer, and the activity's clipboard file list is empty
        // even though the cut group is still shown.
        assertEquals(1, groups.getChildCount());
        assertTrue(fea.getClipboardFiles().isEmpty());

        drawerLayout.openDrawer(GravityCompat.START, false);
        // After the copy group is removed, the cut group is the only child, at index 0.
        groups.getChildAt(0).findViewById(R.id.clipboard_button_paste).performClick();
        drawerLayout.closeDrawer(GravityCompat.START, false);
        // A cut moves the file: the wait is for b.txt to leave the source, and the next line
        // checks that it reached the target.
        waitFor(new File(from, "b.txt"), false);
        assertTrue(new File(to, "b.txt").exists());
    }

    /**
     * Up to 500 rounds of main-looper idling plus a 20 ms sleep, about 10 s. It then waits for
     * running tasks and asserts the final state, so a timeout fails here.
     */
    private static void waitFor(File f, boolean exists) throws Exception {
        for (int i = 0; i < 500 && f.exists() != exists; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TestScreens.waitForTasks();
        assertEquals(exists, f.exists());
    }
}
