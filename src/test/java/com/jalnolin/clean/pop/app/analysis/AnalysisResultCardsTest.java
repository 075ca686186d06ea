package com.jalnolin.clean.pop.app.analysis;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;

import controlfile.DisplayItem;
import controlfile.DuplicateResult;
import controlfile.FileItem3;
import controlfile.FileItems;
import controlfile.ResultGridAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The analysis the analysis page runs (AnalysisCtrl), the result cards it fills and the detail
 * list a card opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisResultCardsTest {

    private static void write(File f, int bytes) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
    }

    private static DisplayItem card(String kind) {
        for (DisplayItem item : AnalysisCtrl.getInstance().getResults()) {
            if (kind.equals(item.getSubtitle())) {
                return item;
            }
        }
        return null;
    }

    private static void runAnalysis(String path) throws InterruptedException {
        AnalysisCtrl.getInstance().startAnalysis(path, null);
        long until = System.currentTimeMillis() + 60000;
        while (!AnalysisCtrl.getInstance().isFinished() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("analysis did not finish", AnalysisCtrl.getInstance().isFinished());
    }

    @Before
    public void setUp() {
        TestScreens.grantStorage();
    }

    @After
    public void tearDown() {
        controlfile.AnalysisManager.getInstance().cancelAnalysis();
        AnalysisCtrl.getInstance().clearResult();
    }

    @Test
    public void largeFileCardOpensTheListOfLargeFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File big = new File(root, "Download/big.iso");
        write(big, 12 << 20);
        write(new File(root, "Download/small.txt"), 100);

        runAnalysis(root.getPath());

        DisplayItem largeCard = card("largefile");
        assertNotNull(largeCard);
        DuplicateResult preview = (DuplicateResult) largeCard.getExtra("result");
        assertEquals(1, preview.getFileCount());
        assertEquals(12 << 20, ((FileItem3) largeCard).size);

        Intent intent = new Intent(RuntimeEnvironment.application, AnalysisResultDetailActivity.class);
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_CATEGORY, largeCard.getSubtitle());
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_PATH, largeCard.getTitle());
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_ANALYSIS_PATH, AnalysisCtrl.getInstance().getAnalyzingPath());
        ActivityController<AnalysisResultDetailActivity> controller =
                Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup();
        AnalysisResultDetailActivity activity = controller.get();
        FileItems page = AnalysisDetailPagesTest.page(activity);
        long until = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (page.isLoading() && System.currentTimeMillis() < until);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.analysis_result_list);
        ResultGridAdapter adapter = (ResultGridAdapter) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(big.getPath(), adapter.getItem(0).file.getPath());
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyCardsAreLeftOut() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Documents/one.txt"), 10);

        runAnalysis(root.getPath());

        assertNull(card("largefile"));
        assertNull(card("duplicate"));
        assertNotNull(card("recycle_bin"));
    }
}
