/*
 * Checks folder browsing on the main screen. setUp builds browse/ with an empty alpha folder, a
 * zeta folder holding inside.txt, b.txt (3 bytes) and A.txt (10 bytes). The tests cover list order
 * and opening a subfolder, a late listing that must not replace a newer folder, selection by long
 * press, and empty or missing folders. Each test reads the current page through waitLoaded and
 * lays out rows through itemView.
 */
package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.manager.fs.CommonFileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowsingTest {

    /**
     * Recreated for each test by setUp, together with the folder tree under root.
     */
    private FileExplorerActivity fea;
    private File root;

    @Before
    public void setUp() throws Exception {
        fea = TestScreens.openMainScreen();
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "browse");
        new File(root, "zeta").mkdirs();
        new File(root, "alpha").mkdirs();
        write(new File(root, "b.txt"), 3);
        write(new File(root, "A.txt"), 10);
        write(new File(root, "zeta/inside.txt"), 1);
    }

    private static void write(File f, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Takes the current page at call time and polls up to 250 rounds, until it has data and is not
     * refreshing. A last idle then flushes what the load posted.
     */
    private BaseCategoryView waitLoaded() throws Exception {
        BaseCategoryView page = fea.getCurrentView();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (page.getData() != null && !page.isRefreshing()) {
                break;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Lays the list out at 1080x1920 so that rows are bound. findViewByPosition returns null for a
     * row not in view.
     */
    private static View itemView(BaseCategoryView page, int position) {
        RecyclerView rv = page.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Opening a folder from the main screen lists it (folders first, names A-Z) and a tap on a folder opens it. */
    @Test
    public void opensFolderAndSubfolder() throws Exception {
        fea.openPath(root.getAbsolutePath());
        BaseCategoryView page = waitLoaded();
        assertTrue(page instanceof PathView);
        List<CommonFileEntry> items = page.getData();
        StringBuilder names = new StringBuilder();
        for (CommonFileEntry f : items) {
            names.append(f.getName()).append(',');
        }
        // Folders come before files. Position 1 is zeta and position 2 is A.txt, which the other
        // tests rely on.
        assertEquals("alpha,zeta,A.txt,b.txt,", names.toString());
        assertEquals(View.VISIBLE, page.getRecyclerView().getVisibility());

        // Taps zeta, which replaces the page's path with zeta's.
        itemView(page, 1).performClick();
        page = waitLoaded();
        assertEquals(new File(root, "zeta").getAbsolutePath(), page.getCurrentPath());
        assertEquals(1, page.getData().size());
        assertEquals("inside.txt", page.getData().get(0).getName());
    }

    /** A folder whose listing ends after that of the folder tapped next does not take the page back. */
    @Test
    public void aLateListingDoesNotReplaceTheFolderOpenedAfterIt() throws Exception {
        fea.openPath(root.getAbsolutePath());
        BaseCategoryView page = waitLoaded();
        // the hidden-file check of zeta's listing waits while this thread holds the hide list
        Object hideList = org.robolectric.util.ReflectionHelpers.getField(RuntimeEnvironment.getApplication()
                .getSharedPreferences("hide_list", android.content.Context.MODE_PRIVATE), "mLock");
        // While the lock is held, zeta's listing is blocked. Alpha is opened and loaded inside the
        // block.
        synchronized (hideList) {
            itemView(page, 1).performClick();
            itemView(page, 0).performClick();
            page = waitLoaded();
        }
        // After the lock is released, the sleep and idle let zeta's listing finish. The page must
        // still show the empty alpha.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(root, "alpha").getAbsolutePath(), page.getCurrentPath());
        assertEquals(0, page.getDataCount());
    }

    /** A long press starts selection mode with that file selected; leaving it clears the selection. */
    @Test
    public void longPressSelects() throws Exception {
        fea.openPath(root.getAbsolutePath());
        BaseCategoryView page = waitLoaded();
        // Position 2 is A.txt in the sorted list.
        itemView(page, 2).performLongClick();
        assertTrue(page.isSelectionMode());
        assertEquals(1, page.getSelectedFiles().size());
        assertEquals("A.txt", page.getSelectedFiles().get(0).getName());

        // Leaving selection through the activity must also empty the page's selected files.
        fea.exitSelectionMode();
        assertFalse(page.isSelectionMode());
        assertTrue(page.getSelectedFiles().isEmpty());
    }

    /** An empty folder shows the empty view; a folder that cannot be listed ends loading too. */
    @Test
    public void emptyAndMissingFolders() throws Exception {
        File empty = new File(root, "alpha");
        fea.openPath(empty.getAbsolutePath());
        BaseCategoryView page = waitLoaded();
        assertEquals(0, page.getDataCount());
        // alpha has no entries, so the empty view is shown.
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());

        // The folder does not exist; loading must still end, with no entries.
        fea.openPath(new File(root, "missing").getAbsolutePath());
        page = waitLoaded();
        assertFalse(page.isRefreshing());
        assertEquals(0, page.getDataCount());
    }
}
