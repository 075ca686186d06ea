/*
 * Tests file search by keyword and by advanced conditions. setUp builds a small tree under the
 * app's files directory whose files differ in name case, size, age and depth, so each filter keeps
 * or drops known entries. Each test opens that folder, types a keyword into the dialog raised by
 * the tab bar's search button, then reads back the sorted names on the result page. The dialog
 * helpers always act on ShadowDialog's latest dialog, so each step must work on the dialog just
 * shown.
 */
package com.jalnolin.clean.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.PathView;
import com.manager.fs.CommonFileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Two years back in milliseconds (2 × 365 × 86,400,000); the long suffix keeps the product
     * from overflowing int. Files stamped with it pass the "over a year ago" bound.
     */
    private static final long OLD = System.currentTimeMillis() - 2 * 365 * 86400000L;
    private FileExplorerActivity fea;
    private File root;

    @Before
    public void setUp() throws Exception {
        fea = TestScreens.openMainScreen();
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "search");
        // Creating "sub" up front lets write() put a file into the nested folder.
        new File(root, "sub").mkdirs();
        write("report.txt", 10, OLD);
        write("Report-big.doc", 200 * 1024, OLD);
        write("report-new.txt", 10, System.currentTimeMillis());
        write("notes.txt", 10, OLD);
        write("sub/old_report.pdf", 10, OLD);
    }

    private void write(String name, int size, long time) throws Exception {
        File f = new File(root, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        // The time is stamped after close, so the write itself cannot leave a newer modification
        // time.
        f.setLastModified(time);
    }

    private static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    private static void pick(int position) {
        ListView list = TestScreens.find(dialogView(), ListView.class, null);
        // The same index serves as both position and id, and no row view is passed.
        list.performItemClick(null, position, position);
    }

    private String searchResults() throws Exception {
        // The names go into a TreeSet, so the string is sorted and free of duplicates whatever the
        // listing order. String order is case-sensitive, so "Report-big.doc" sorts before the
        // lower-case names.
        BaseCategoryView page = TestScreens.waitLoaded(fea);
        assertTrue(page instanceof PathView);
        assertTrue(fea.getCurrentPath().startsWith("search://searchPath="));
        TreeSet<String> names = new TreeSet<String>();
        for (CommonFileEntry f : page.getData()) names.add(f.getName());
        return names.toString();
    }

    private void openFolderAndSearch(String keyword) {
        // Idling after openPath makes the folder the current page before the search button is
        // tapped. The keyword is typed but not submitted, so each caller chooses Search or
        // Advanced.
        fea.openPath(root.getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();
        fea.findViewById(R.id.main_tab_search_btn).performClick();
        TestScreens.find(dialogView(), EditText.class, null).setText(keyword);
    }

    /** The tab bar's search asks for a keyword and lists the matching files of the folder and its sub-folders. */
    @Test
    public void keywordSearchListsMatches() throws Exception {
        openFolderAndSearch("REPORT");
        TestScreens.find(dialogView(), Button.class, "Search").performClick();
        // The upper-case keyword matches all four report files, including the one in sub, despite
        // case differences; notes.txt is the only file left out.
        assertEquals("[Report-big.doc, old_report.pdf, report-new.txt, report.txt]", searchResults());
    }

    /** Advanced: the size and date bounds chosen in the condition dialog narrow the keyword's matches. */
    @Test
    public void advancedSearchAppliesSizeAndDate() throws Exception {
        openFolderAndSearch("report");
        TestScreens.find(dialogView(), Button.class, "Advanced").performClick();
        // The condition dialog is saved here because dialogView later returns the picker dialogs;
        // OK is then looked up in this saved view.
        View conditions = dialogView();
        ((View) conditions.findViewById(R.id.search_size).getParent()).performClick();
        pick(1); // under 100 KB
        ((View) conditions.findViewById(R.id.search_date).getParent()).performClick();
        pick(6); // over a year ago
        TestScreens.find(conditions, Button.class, "OK").performClick();
        // The size bound drops Report-big.doc (200 KB) and the date bound drops report-new.txt,
        // which is stamped now, leaving the two old small files.
        assertEquals("[old_report.pdf, report.txt]", searchResults());
    }
}
