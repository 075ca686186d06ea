package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    /** Nested paths collapse into the outer one; trailing slashes do not matter; a sibling whose name starts alike stays. */
    @Test
    public void nestedPathsCollapse() {
        assertEquals(Arrays.asList("/sdcard/DCIM", "/sdcard/Music"),
                StoragePaths.collapseNestedPaths(Arrays.asList("/sdcard/DCIM/CameraZoom/", "/sdcard/DCIM/", "/sdcard/Music")));
        assertEquals(Arrays.asList("/sdcard/DCIM", "/sdcard/DCIM2"),
                StoragePaths.collapseNestedPaths(Arrays.asList("/sdcard/DCIM", "/sdcard/DCIM2")));
    }

    /** The storages counted for "all storages": the app's storage once, and what is on it is inside. */
    @Test
    public void normalizedPathsListEachStorageOnce() {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<String> paths = StoragePaths.getNormalizedPaths();
        assertEquals(primary, paths.get(0));
        for (int i = 0; i < paths.size(); i++) {
            for (int j = 0; j < paths.size(); j++) {
                assertFalse(i != j && (paths.get(j) + "/").startsWith(paths.get(i) + "/"));
            }
        }
        assertFalse(StoragePaths.isOutsideAppDir(primary + "/Download/a.txt"));
        assertTrue(StoragePaths.isOutsideAppDir("/mnt/usb/a.txt"));
    }
}
