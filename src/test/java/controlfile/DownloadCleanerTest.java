/*
 * Feeds hand-built ScanResults to DownloadCleaner and collects the CleanItems it reports through
 * its callback. Only the Download result of type 0 yields items, and the DCIM result and the type
 * 2 result must add nothing to the items, the root size or the tally.
 */
package controlfile;

import com.jalnolin.clean.cleaner.scandisk.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "Download" junk category: files found in the download folder become unselected clean items
 * that listeners hear of; results of other folders and non-cleanable results are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCleanerTest {

    /**
     * Entry sizes grow by position as 100, 200, 300 bytes, and the result's size is their sum, so
     * totals can be checked by hand.
     */
    private static ScanResult result(String dir, int type, String... names) {
        ScanResult r = new ScanResult();
        r.path = dir;
        r.type = type;
        r.entries = new ScanResult.FileEntry[names.length];
        for (int i = 0; i < names.length; i++) {
            ScanResult.FileEntry e = new ScanResult.FileEntry();
            e.name = names[i];
            e.path = dir + "/" + names[i];
            e.size = 100 * (i + 1);
            r.entries[i] = e;
            r.size += e.size;
        }
        r.entryCount = names.length;
        return r;
    }

    @Test
    public void downloadFilesBecomeUnselectedCleanItems() {
        FileSizeTally tally = new FileSizeTally();
        // The cleaner is given a single download folder and the tally whose unique-byte count is
        // checked at the end.
        DownloadCleaner cleaner = new DownloadCleaner(tally, Collections.singletonList("/sdcard/Download"));
        final List<CleanItem> found = new ArrayList<CleanItem>();
        cleaner.addCallback(new ScanCallback() {
            @Override
            public void onItemFound(CleanItem item) {
                found.add(item);
            }
        });

        // movie.mkv and broken.apk give 100 + 200 = 300 bytes, the total that the root item and
        // the tally must both show.
        cleaner.dispatchResult(result("/sdcard/Download", 0, "movie.mkv", "broken.apk"));
        cleaner.dispatchResult(result("/sdcard/DCIM", 0, "photo.jpg"));
        // Same folder, but type 2, which must yield no items.
        cleaner.dispatchResult(result("/sdcard/Download", 2, "kept.zip"));

        assertEquals(2, found.size());
        for (CleanItem item : found) {
            // Every reported item carries flag 1 and starts unselected.
            assertEquals(1, item.getFlag());
            assertFalse(item.isSelected());
            assertTrue(item.getPath().startsWith("/sdcard/Download/"));
        }
        assertEquals(300, cleaner.getRootItem().getSize());
        assertEquals(300, tally.getUniqueBytes());
        assertEquals(5, cleaner.getId());
    }
}
