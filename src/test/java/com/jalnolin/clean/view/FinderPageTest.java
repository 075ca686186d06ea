package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** finder://: the floating button opens the finder popup; OK lists the files of the chosen size and time. */
@RunWith(RobolectricTestRunner.class)
public class FinderPageTest {

    /**
     * setLength gives the file its size without writing content, and setLastModified sets the time
     * the time filter reads.
     */
    private static File file(File dir, String name, long size, long modified) throws Exception {
        File f = new File(dir, name);
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(size);
        raf.close();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void okListsTheChosenSizeAndTime() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        long now = System.currentTimeMillis();
        TestMediaStore.install();
        // 2 << 20 is 2,097,152 bytes (2 MiB), inside 1-10M. old.mp3 is 10 days old and small.mp3
        // is 10 bytes, so each fails one filter.
        TestMediaStore.ROWS.put("/external/audio/media", new String[]{
                file(dir, "new.mp3", 2 << 20, now).getPath(),
                file(dir, "old.mp3", 2 << 20, now - 10L * 24 * 3600 * 1000).getPath(),
                file(dir, "small.mp3", 10, now).getPath()});
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath("finder://");
        BaseCategoryView page = TestScreens.waitLoaded(fea);

        page.getContainerView().findViewById(R.id.finder_floating_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup is laid out by hand each round until the last-day option can be found, up to
        // 200 rounds.
        for (int i = 0; i < 200 && TestScreens.findText(content, fea.getString(R.string.finder_last_day)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }
        TestScreens.findText(content, "1-10M").performClick();
        TestScreens.findText(content, fea.getString(R.string.finder_last_day)).performClick();
        content.findViewById(R.id.finder_bottom_ok_tv).performClick();
        page = TestScreens.waitLoaded(fea);

        // Only new.mp3 passes both filters.
        assertEquals(1, page.getData().size());
        assertEquals("new.mp3", page.getData().get(0).getName());
    }
}
