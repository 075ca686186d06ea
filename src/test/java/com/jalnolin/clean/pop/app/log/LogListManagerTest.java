/*
 * Creates three files with FileWatcherTest.newFile, builds a LogListManager on a plain Activity
 * and a new RecyclerView, then loads and waits for the listener. Two files share DCIM/Camera and
 * one is in Download. The result is read from onDataLoaded.
 */
package com.jalnolin.clean.pop.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import controlfile.FileWatcherTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



/**
 * The recent-files log lists new files on storage, grouped by age and source folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LogListManagerTest {

    @Test
    public void newFilesShowUpInTheLogList() throws Exception {
        FileWatcherTest.newFile("DCIM/Camera", "a.jpg", 100, 60_000);
        FileWatcherTest.newFile("DCIM/Camera", "b.jpg", 100, 70_000);
        FileWatcherTest.newFile("Download", "c.pdf", 100, 3 * 3600_000L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LogListManager manager = new LogListManager(activity, list);
        // Both slots start at -1 so the wait loop can tell the callback has not fired yet. An
        // array lets the anonymous listener write results back.
        final int[] loaded = {-1, -1};
        manager.setListener(new LogListManager.LogListListener() {
            @Override
            public void onLoadStarted(boolean isHome) {
            }

            @Override
            public void onDataLoaded(int itemCount, int newCount) {
                loaded[0] = itemCount;
                loaded[1] = newCount;
            }
        });
        manager.load(true);
        // Waits up to 200 rounds of 10 ms, about 2 s, idling the main looper so a result posted
        // there is delivered.
        for (int i = 0; i < 200 && loaded[0] < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // two cards (camera photos, the download) plus the footer row
        assertEquals(2, loaded[0]);
        // The new count is 3, one per created file, while the item count is the 2 cards.
        assertEquals(3, loaded[1]);
        assertEquals(3, list.getAdapter().getItemCount());
        // nothing is checked, so nothing is selected
        assertTrue(manager.getSelectedItems().isEmpty());
    }
}
