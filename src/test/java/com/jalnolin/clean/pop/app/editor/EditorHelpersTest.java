/*
 * Checks editor helpers without opening the editor. It covers the line-ending dialog and its
 * detection and mapping functions, two file sources reading from temporary files, and the seek
 * index that stores index and offset pairs. Files come from write(), inside the TemporaryFolder
 * rule, which removes them after each test.
 */
package com.jalnolin.clean.pop.app.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.jalnolin.clean.TestScreens;
import com.filemanager.explorer.exmanager.exfile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorHelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lineEndingDialog_confirmReportsThePickedEnding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda report the choice back; -1 means the callback has
        // not run.
        final int[] picked = {-1};
        // Opened with ending 1 passed in; the dialog must list three endings.
        new LineEndingDialog(activity, 1, ending -> picked[0] = ending).show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = TestScreens.find(dialog.getWindow().getDecorView(), ListView.class, null);
        assertEquals(3, list.getCount());
        // Selecting row 2 and confirming must report 2. Idling the main looper runs whatever the
        // click posted before the value is checked.
        list.performItemClick(list.getChildAt(2), 2, 2);
        TestScreens.find(dialog.getWindow().getDecorView(), Button.class, activity.getString(R.string.confirm_ok)).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, picked[0]);
        // Ending 2 maps to a lone carriage return.
        assertEquals("\r", LineEndingDialog.lineEndingFor(picked[0]));
    }

    @Test
    public void detectLineEnding_firstBreakDecides() {
        // The first break decides: CRLF gives 0, a lone CR gives 2 and LF gives 1. Text with no
        // break also gives 1.
        assertEquals(0, LineEndingDialog.detectLineEnding("a\r\nb\n".toCharArray()));
        assertEquals(2, LineEndingDialog.detectLineEnding("a\rb\r\n".toCharArray()));
        assertEquals(1, LineEndingDialog.detectLineEnding("a\nb\r\n".toCharArray()));
        assertEquals(1, LineEndingDialog.detectLineEnding("no break".toCharArray()));
    }

    @Test
    public void plainFileSource_readsAndSeeksAReadOnlyFile() throws Exception {
        File f = write("0123456789");
        // The file is made read-only, so the source must open it without write access; null is
        // passed as the second argument.
        assertTrue(f.setWritable(false));
        PlainFileSource src = new PlainFileSource(f, null);
        // Seeking to 4 and reading 3 bytes gives "456" and leaves the position at 7 of 10.
        src.seek(4);
        byte[] buf = new byte[3];
        assertEquals(3, src.read(buf, 0, 3));
        assertArrayEquals("456".getBytes(), buf);
        assertEquals(7, src.position());
        assertEquals(10, src.length());
        src.close();
    }

    @Test
    public void localFsFileSource_readsThroughLocalFileOps() throws Exception {
        File f = write("hello");
        LocalFsFileSource src = new LocalFsFileSource(f);
        assertTrue(src.exists());
        byte[] buf = new byte[8];
        assertEquals(5, src.read(buf, 0, 8));
        // The 5-byte file fills only 5 of the 8 bytes asked for; the next read returns -1 at end
        // of file.
        assertEquals(-1, src.read(buf, 0, 8));
        assertEquals(5, src.length());
        src.close();
        assertFalse(new LocalFsFileSource(new File(tmp.getRoot(), "missing")).exists());
    }

    @Test
    public void localFsFileSource_anEmptyFileExists() throws Exception {
        // A zero-length file must still count as existing.
        assertTrue(new LocalFsFileSource(write("")).exists());
    }

    @Test
    public void seekIndex_keepsEntriesAMinimumGapApartAndFindsTheNearestBefore() {
        SeekIndex index = new SeekIndex();
        // Entries are (index, offset) pairs. The second is only 1K past the first, under the 10K
        // gap, so it is dropped. findByIndex(5) is before every entry, so it gives null.
        // findByIndex(39) finds 10 because 40 lies after it, and offset 100K finds the entry at
        // 40K.
        index.addEntry(10, 20 * 1024);
        index.addEntry(11, 21 * 1024); // closer than 10K to the tail: dropped
        index.addEntry(40, 40 * 1024);
        assertNull(index.findByIndex(5));
        assertEquals(10, index.findByIndex(39).index);
        assertEquals(40, index.findByOffset(100 * 1024).index);
    }

    private File write(String text) throws Exception {
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes());
        }
        return f;
    }
}
