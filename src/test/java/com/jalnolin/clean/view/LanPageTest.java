package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnolin.clean.pop.AppSettings2;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.SambaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The LAN page (smb://) lists the saved servers; a tap on one browses its share on a real Samba server. */
@RunWith(RobolectricTestRunner.class)
public class LanPageTest {

    private static BaseCategoryView waitLoaded(FileExplorerActivity fea) throws Exception {
        BaseCategoryView page = fea.getCurrentView();
        for (int i = 0; i < 1000 && (page.getData() == null || page.isRefreshing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void savedServerShowsAndOpens() throws Exception {
        SambaServer server = new SambaServer();
        try {
            new FileOutputStream(new File(server.shareDir, "hello.txt")).close();
            AppSettings2.getInstance().addNewServer(server.shareUrl(), "Loopback");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

            fea.openPath("smb://");
            BaseCategoryView page = waitLoaded(fea);
            assertTrue(page instanceof PathView);
            assertEquals(1, page.getData().size());
            assertEquals(server.shareUrl(), page.getData().get(0).getPath());

            RecyclerView rv = page.getRecyclerView();
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            rv.getLayoutManager().findViewByPosition(0).performClick();
            page = waitLoaded(fea);
            assertEquals(server.shareUrl(), page.getCurrentPath());
            assertEquals(1, page.getData().size());
            assertEquals("hello.txt", page.getData().get(0).getName());
        } finally {
            server.stop();
        }
    }
}
