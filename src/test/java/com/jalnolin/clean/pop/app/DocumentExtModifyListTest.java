package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.util.FileTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The document-extension list: "Clear all" leaves no extension, also when the list is opened again. */
@RunWith(RobolectricTestRunner.class)
public class DocumentExtModifyListTest {

    @Test
    public void clearAllLeavesNoDocumentExtension() {
        DocumentExtModifyList screen = Robolectric.buildActivity(DocumentExtModifyList.class).setup().get();
        assertTrue(FileTypeUtil.isDocumentFile("/sdcard/a.pdf"));
        screen.findViewById(R.id.clearAll).performClick();
        assertEquals(0, ((ListView) screen.findViewById(R.id.ignore_list)).getAdapter().getCount());

        screen = Robolectric.buildActivity(DocumentExtModifyList.class).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.ignore_list)).getAdapter().getCount());
        assertFalse(FileTypeUtil.isDocumentFile("/sdcard/a.pdf"));
    }
}
