package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.addressbar.AdvancedAddressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The main screen's address bar (ExplorerController, a BaseExplorerController). */
@RunWith(RobolectricTestRunner.class)
public class ExplorerAddressBarTest {

    private FileExplorerActivity fea;

    @Before
    public void setUp() {
        fea = TestScreens.openMainScreen();
    }

    /**
     * Idles the main looper 50 times with 20 ms real sleeps in between, about one second, so work
     * done on other threads can post back and be applied.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private AdvancedAddressBar bar() {
        return (AdvancedAddressBar) fea.findViewById(R.id.address_bar);
    }

    private TextView segment(int index) {
        return (TextView) bar().getChildAt(index);
    }

    @Test
    public void folderShowsItsSegmentsAndAParentSegmentOpensTheParent() throws Exception {
        // The bar is hidden before any folder is opened.
        assertEquals(View.GONE, fea.findViewById(R.id.page_address_bar).getVisibility());
        // Folders under the app's files directory; mkdirs returning true shows that they did not
        // exist yet.
        File parent = new File(RuntimeEnvironment.getApplication().getFilesDir(), "walk/parent");
        File child = new File(parent, "child");
        assertTrue(child.mkdirs());

        fea.openPath(child.getAbsolutePath());
        settle();

        assertEquals(View.VISIBLE, fea.findViewById(R.id.page_address_bar).getVisibility());
        // Segments are read from the end, because the leading ones depend on the absolute path of
        // the files directory.
        int count = bar().getChildCount();
        assertEquals("child", segment(count - 1).getText().toString());
        assertEquals("parent", segment(count - 2).getText().toString());

        // Clicking the parent segment must open that folder and rebuild the bar, so that parent
        // becomes the last segment.
        segment(count - 2).performClick();
        settle();

        assertEquals(parent.getAbsolutePath(), fea.getCurrentPath());
        assertEquals("parent", segment(bar().getChildCount() - 1).getText().toString());
    }

    @Test
    public void newOnTheSmbPageOpensTheServerDialog() throws Exception {
        fea.openPath("smb://");
        settle();

        // On this page, the addressbar_analyse button must be visible and carry the action_new
        // label.
        TextView newButton = (TextView) fea.findViewById(R.id.addressbar_analyse);
        assertEquals(View.VISIBLE, newButton.getVisibility());
        assertEquals(fea.getString(R.string.action_new), newButton.getText().toString());
        newButton.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The server dialog is recognised by its network_domain field.
        assertNotNull(dialog.findViewById(R.id.network_domain));
    }
}
