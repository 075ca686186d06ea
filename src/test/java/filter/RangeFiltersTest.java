/*
 * Robolectric tests of the size and time range filters and the RangeFilters variants against one
 * real 100-byte file in a JUnit temporary folder. Each assertion sets a bound on or one unit past
 * the file's size or time.
 */
package filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.manager.fs.CommonFileEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import controlfile.RangeFilters;

@RunWith(RobolectricTestRunner.class)
public class RangeFiltersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes size zero bytes, sets the modification time in milliseconds, and wraps the path
     * through FileSystemManager to get the entry type the filters accept. File times may be kept
     * only to the second, and 1000000000 ms is a whole number of seconds, so it survives that
     * rounding.
     */
    private CommonFileEntry file(int size, long modified) throws Exception {
        File f = tmp.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        f.setLastModified(modified);
        return com.manager.fs.FileSystemManager.getFile(f.getAbsolutePath());
    }

    /** Bounds are inclusive and -1 leaves an end open (finder and advanced search). */
    @Test
    public void boundsAndOpenEnds() throws Exception {
        CommonFileEntry f = file(100, 1000000000L);
        // Size 100 against 100..100 passes, min 101 rejects it, and max 99 rejects it.
        assertTrue(new SizeRangeFilter(100, 100).accept(f));
        assertFalse(new SizeRangeFilter(101, -1).accept(f));
        assertTrue(new SizeRangeFilter(-1, 100).accept(f));
        assertFalse(new SizeRangeFilter(-1, 99).accept(f));
        assertTrue(new TimeRangeFilter(1000000000L, -1).accept(f));
        // A max of 999999999, one millisecond below the file's time, rejects it.
        assertFalse(new TimeRangeFilter(-1, 999999999L).accept(f));
        assertTrue(new RangeFilters.SizeRange(50, 150).accept(f));
        assertFalse(new RangeFilters.DateRange(1000000001L, -1).accept(f));
    }
}
