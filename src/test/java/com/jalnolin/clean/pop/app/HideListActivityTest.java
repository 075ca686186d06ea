/*
 * Seeds the hide_list preferences with one file and one folder, reloads HideList from them and
 * drives HideListActivity over the two rows. Deleting a row takes that path off HideList, and the
 * list on screen shrinks with it. Opening a row ends the screen with the path and whether it is a
 * folder as its result.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.utils.HideList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HideListActivityTest {

    /** The hidden-files list shows each hidden path; restore takes one off the list, open returns its path. */
    @Test
    public void restoreAndOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "hidden");
        dir.mkdirs();
        File a = new File(dir, "a.txt");
        a.createNewFile();
        File b = new File(dir, "sub");
        b.mkdirs();
        // Each key is an absolute path and its value marks the kind, f for the file and d for the
        // folder; commit writes at once, so the refresh below sees both.
        app.getSharedPreferences("hide_list", Context.MODE_PRIVATE).edit()
                .putString(a.getAbsolutePath(), "f").putString(b.getAbsolutePath(), "d").commit();
        // HideList keeps its entries in memory, so it is reloaded after the preferences change.
        HideList.refresh();

        HideListActivity activity = Robolectric.buildActivity(HideListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());

        // Rows are built straight from the adapter, with no layout needed; row 0 is a.txt, as the
        // one entry left below shows.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.hidelist_delete).performClick();
        assertEquals(1, HideList.getHiddenEntries().length);
        assertEquals(b.getAbsolutePath(), HideList.getHiddenEntries()[0].path);
        // The screen reloads the list itself (and clears HideList.needsRefresh once reloaded).
        assertEquals(1, list.getAdapter().getCount());

        row = list.getAdapter().getView(0, null, list);
        // Opening the remaining row, the sub folder, sets the result and finishes the screen.
        row.findViewById(R.id.hidelist_open).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(b.getAbsolutePath(), result.getStringExtra("path"));
        // isDir is true because the entry was stored with d.
        assertTrue(result.getBooleanExtra("isDir", false));
        assertTrue(activity.isFinishing());
    }
}
