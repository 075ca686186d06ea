package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.SambaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The LAN page (smb://) lists the saved servers; a tap on one browses its share on a real Samba server. */
@RunWith(RobolectricTestRunner.class)
public class LanPageTest {

    @Test
    public void savedServerShowsAndOpens() throws Exception {
        SambaServer server = new SambaServer();
        try {
            new FileOutputStream(new File(server.shareDir, "hello.txt")).close();
            UserSettings.getInstance().addNewServer(server.shareUrl(), "Loopback");
            FileExplorerActivity fea = TestScreens.openMainScreen();

            fea.openPath("smb://");
            BaseCategoryView page = TestScreens.waitLoaded(fea);
            assertTrue(page instanceof PathView);
            assertEquals(1, page.getData().size());
            assertEquals(server.shareUrl(), page.getData().get(0).getPath());

            RecyclerView rv = page.getRecyclerView();
            // RecyclerView makes no row views until it is measured and laid out, so without this
            // findViewByPosition(0) has nothing to click.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            rv.getLayoutManager().findViewByPosition(0).performClick();
            // The tap starts a new load, so the page is fetched again once loaded before the
            // share's contents are checked.
            page = TestScreens.waitLoaded(fea);
            assertEquals(server.shareUrl(), page.getCurrentPath());
            assertEquals(1, page.getData().size());
            assertEquals("hello.txt", page.getData().get(0).getName());
        } finally {
            server.stop();
        }
    }
}
