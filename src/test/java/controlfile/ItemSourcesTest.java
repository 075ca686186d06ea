package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Viewer item sources (J7): one Uri, a content Uri list, and their index and delete rules. */
@RunWith(RobolectricTestRunner.class)
public class ItemSourcesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void singleUriListHoldsItsOneItemUntilCleared() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        Uri uri = Uri.fromFile(photo);
        SingleUriList list = new SingleUriList(RuntimeEnvironment.getApplication().getContentResolver(), uri);
        SourceItem item = list.getItem(0);
        assertEquals("photo.jpg", item.getName());
        assertEquals(photo.getPath(), item.getPath());
        assertSame(item, list.findByUri(uri));
        assertEquals(0, list.indexOf(item));
        assertNull(list.getItem(1));
        assertFalse(list.removeAt(0));
        list.clear();
        assertNull(list.getItem(0));
    }

    @Test
    public void localFileListKeepsAContentUriAndRefusesToDeleteWhatIsNoFile() {
        LocalFileList list = new LocalFileList(RuntimeEnvironment.getApplication().getContentResolver(),
                Uri.parse("content://media/external/images/media/7"), 1);
        assertEquals(1, list.size());
        assertNull(list.getItem(-1));
        assertNull(list.getItem(1));
        assertFalse(list.removeAt(0));
        assertEquals(1, list.size());
    }
}
