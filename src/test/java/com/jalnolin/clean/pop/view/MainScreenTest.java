package com.jalnolin.clean.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.AppSettings2;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.view.AnalysisPopView;
import com.jalnolin.clean.view.PathView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's storage tiles and the main tab bar's buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private FileExplorerActivity fea;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        controlfile.AnalysisManager.getInstance().cancelAnalysis();
        AnalysisCtrl.getInstance().clearResult();
    }

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    private static View findById(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findById(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Tapping the storage tile on the home page opens that storage's folder. */
    @Test
    public void storageTileOpensTheStorage() {
        View tile = findById(fea.getCurrentView().getContainerView(), R.id.home_sdcard_progress);
        assertNotNull(tile);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        settle();
        assertEquals(AppSettings.getStoragePath(), fea.getCurrentPath());
        assertTrue(String.valueOf(fea.getCurrentView()), fea.getCurrentView() instanceof PathView);
    }

    /** On the analysis page the tab bar's disk-analyzer button analyses the storage; its highlight goes. */
    @Test
    public void analyzerButtonOnTheAnalysisPage() {
        fea.openPath("analysis://");
        assertTrue(fea.getCurrentPage() instanceof AnalysisPopView);
        fea.findViewById(R.id.main_tab_analyzer_btn).performClick();
        assertTrue(AppSettings2.getInstance().isAnalyzerClicked());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AnalysisCtrl.getInstance().getAnalyzingPath());
    }
}
