/*
 * Installs a test app labelled Reader and opens a folder holding one text file. It then picks
 * Reader in the associate dialog and confirms, and finally taps the file's row to check that the
 * started view intent names that package.
 */
package com.jalnolin.clean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** An app chosen for a file with "Always use this app" is the one that opens files of that kind from the page. */
@RunWith(RobolectricTestRunner.class)
public class AssociateAppDialogTest {

    @Test
    public void rememberedAppOpensTheFile() throws Exception {
        TestScreens.installApp("com.example.reader", "Reader");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "assoc");
        dir.mkdirs();
        new File(dir, "note.txt").createNewFile();
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath(dir.getPath());
        BaseCategoryView page = TestScreens.waitLoaded(fea);

        new AssociateAppDialog(fea, page.getData().get(0));
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listView1);
        // The app list fills asynchronously; this waits until it holds at least two entries, for
        // at most 250 × 20 ms, about 5 seconds.
        for (int i = 0; i < 250 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated through getView to read its label. There is no break, so every
            // row labelled Reader is clicked, with 0 as the id.
            if ("Reader".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1)).getText().toString())) {
                list.performItemClick(null, i, 0);
            }
        }
        dialog.getConfirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The page is fetched again after the dialog closes, and its first row is reached through
        // the layout manager.
        page = TestScreens.waitLoaded(fea);
        page.getRecyclerView().getLayoutManager().findViewByPosition(0).performClick();
        Intent started = shadowOf(fea).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The package on the view intent shows that the remembered choice decided which app opens
        // the file.
        assertEquals("com.example.reader", started.getPackage());
    }
}
