package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.FileTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The document-extension list: "Clear all" leaves no extension, also when the list is opened again. */
@RunWith(RobolectricTestRunner.class)
public class DocumentExtModifyListTest {

    @Test
    public void clearAllLeavesNoDocumentExtension() {
        DocumentExtModifyList screen = Robolectric.buildActivity(DocumentExtModifyList.class).setup().get();
        // Before the clear, pdf is a document extension, so the later false result comes from the
        // clear.
        assertTrue(FileTypeUtil.isDocumentFile("/sdcard/a.pdf"));
        screen.findViewById(R.id.clearAll).performClick();
        assertEquals(0, ((ListView) screen.findViewById(R.id.ignore_list)).getAdapter().getCount());

        // A second instance reads the saved list again, which shows that the clear was stored and
        // not only applied to the adapter.
        screen = Robolectric.buildActivity(DocumentExtModifyList.class).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.ignore_list)).getAdapter().getCount());
        assertFalse(FileTypeUtil.isDocumentFile("/sdcard/a.pdf"));
    }

    /** Settings → Document formats: ".pages" added (its dot dropped) lists a.pages under Documents; deleted, it leaves. */
    @Test
    public void extensionFromTheSettingsListShowsItsFilesUnderDocuments() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "a.pages");
        file.createNewFile();
        TestMediaStore.install();
        // Without this row the Documents query would find nothing, whatever the extension list
        // holds.
        TestMediaStore.ROWS.put("/external/file", new String[]{file.getPath()});
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        // Clicks the settings entry at position 3 (id 3), the document-formats item; it starts the
        // list screen through an intent.
        settings.getListView().performItemClick(null, 3, 3);
        DocumentExtModifyList screen = Robolectric.buildActivity(DocumentExtModifyList.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.add_ignore_list).performClick();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        // A null text matches the first EditText in the dialog; the dot is typed on purpose, to
        // check that it is stripped.
        TestScreens.find(dialog.getWindow().getDecorView(), EditText.class, null).setText(".pages");
        dialog.getConfirmButton().performClick();

        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath("book://");
        // The new extension makes a.pages the first Documents entry.
        assertEquals(file.getPath(), TestScreens.waitLoaded(fea).getData().get(0).getPath());

        ListView list = (ListView) screen.findViewById(R.id.ignore_list);
        // The list is never laid out, so the row view is built through getView for the index of
        // "pages", and its delete button is clicked there.
        int row = ((DocumentExtModifyList.IgnoreListAdapter) list.getAdapter()).getItems().indexOf("pages");
        list.getAdapter().getView(row, null, list).findViewById(R.id.taskman_list_item_button).performClick();
        // Refresh reloads the category, so the list reflects the deletion.
        fea.refresh();
        assertTrue(TestScreens.waitLoaded(fea).getData().isEmpty());
    }

    /** Settings → Document formats: pdf deleted there takes a.pdf out of Documents; Clear all takes a.txt out too. */
    @Test
    public void formatsDeletedFromTheSettingsListLeaveDocuments() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "a.pdf");
        File txt = new File(Environment.getExternalStorageDirectory(), "a.txt");
        pdf.createNewFile();
        txt.createNewFile();
        TestMediaStore.install();
        TestMediaStore.ROWS.put("/external/file", new String[]{pdf.getPath(), txt.getPath()});
        DocumentExtModifyList screen = Robolectric.buildActivity(DocumentExtModifyList.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ignore_list);
        // Only the pdf row is deleted; txt stays a document extension.
        int row = ((DocumentExtModifyList.IgnoreListAdapter) list.getAdapter()).getItems().indexOf("pdf");
        list.getAdapter().getView(row, null, list).findViewById(R.id.taskman_list_item_button).performClick();

        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath("book://");
        // With pdf gone, the first entry is a.txt.
        assertEquals(txt.getPath(), TestScreens.waitLoaded(fea).getData().get(0).getPath());

        screen.findViewById(R.id.clearAll).performClick();
        // Clear all removes txt as well, so after a refresh the category is empty.
        fea.refresh();
        assertTrue(TestScreens.waitLoaded(fea).getData().isEmpty());
    }
}
