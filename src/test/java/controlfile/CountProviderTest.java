/*
 * Creates three files through FileWatcherTest.newFile and queries the CountProvider log groups
 * twice, once unfiltered and once filtered to a single source type.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.jalnolin.clean.pop.app.log.LogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * The log's query groups new files by age, source folder and type, keeps to the last 30 days and
 * honours the type filter.
 */
@RunWith(RobolectricTestRunner.class)
public class CountProviderTest {

    @Test
    public void queryGroupsByAgeSourceAndType() throws Exception {
        FileWatcherTest.newFile("DCIM/Screenshots", "s.png", 100, 30_000);
        FileWatcherTest.newFile("Download", "d.apk", 100, 30_000);
        // Given 40 days in milliseconds, beyond the 30 days the query keeps, so only the two other
        // files are expected in the results.
        FileWatcherTest.newFile("Download", "old.txt", 100, 40L * 24 * 3600_000L);
        // Returns each id unchanged, so entry titles are the raw ids, such as Download.
        CountProvider.TextProvider ids = new CountProvider.TextProvider() {
            @Override
            public String getText(String id) {
                return id;
            }
        };
        long now = System.currentTimeMillis();
        List<Pair<Long, List<LogEntry>>> all = CountProvider.getInstance().queryGroups(new HashMap(), now, now, 200, ids, null);
        assertEquals(1, all.size());
        // Both recent files fall into a single group, and its key is expected to be 60,000.
        assertEquals(60_000L, (long) all.get(0).first);
        assertEquals(2, all.get(0).second.size());

        HashMap<Integer, Integer> apkOnly = new HashMap<>();
        // A filter that keeps only source type 6, the type the apk's entry reports.
        apkOnly.put(6, 6);
        List<Pair<Long, List<LogEntry>>> apks = CountProvider.getInstance().queryGroups(apkOnly, now, now, 200, ids, null);
        LogEntry entry = apks.get(0).second.get(0);
        assertEquals(1, apks.get(0).second.size());
        assertEquals("Download", entry.title);
        assertEquals(6, entry.sourceType);
        assertTrue(entry.files.get(0).getPath().endsWith("d.apk"));
    }
}
