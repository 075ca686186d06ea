package com.jalnolin.clean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkTypeListDialogTest {

    /** Without ADB the list holds ftp, sftp, ftps, webdav and LAN; LAN opens the SMB server form. */
    @Test
    public void lanEntryOpensSmbServerForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NetworkTypeListDialog(activity).show();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView items = TestScreens.findList(list.getWindow().getDecorView());
        assertEquals(5, items.getAdapter().getCount());
        assertEquals(activity.getString(R.string.location_lan), items.getAdapter().getItem(4));
        items.performItemClick(null, 4, 4);
        assertFalse(list.isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        assertNotSame(list, form);
        assertTrue(form.isShowing());
        assertNotNull(form.findViewById(R.id.location));
    }
}
