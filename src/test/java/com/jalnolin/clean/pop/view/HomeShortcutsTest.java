package com.jalnolin.clean.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.view.AnalysisPopView;
import com.jalnolin.clean.view.AppCategoryView;
import com.jalnolin.clean.view.EncryptFileListView;
import com.jalnolin.clean.view.PathView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The home page's storage tile and shortcuts (category grid, Analyze card), the tab bar's analyzer and the address bar's analyze button. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {
    private FileExplorerActivity fea;

    @Before
    public void setUp() {
        fea = TestScreens.openMainScreen();
        settle();
    }

    @After
    public void tearDown() throws InterruptedException {
        // an analysis cancelled half-way would stay "analysing" this test's storage for the next test
        for (int i = 0; i < 3000 && AnalysisCtrl.getInstance().isAnalyzing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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

    private void tapShortcut(int titleRes) {
        fea.openPath(FileExplorerActivity.HOME_PATH);
        settle();
        TextView entry = TestScreens.findText(fea.getWindow().getDecorView(), fea.getString(titleRes));
        assertNotNull(fea.getString(titleRes), entry);
        entry.performClick();
        settle();
    }

    /** Picture, video, document, APK, encrypted-files and archive shortcuts open their category pages listing the media store. */
    @Test
    public void categoryShortcutsOpenTheirPages() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "box.zip");
        zip.createNewFile();
        TestMediaStore.install();
        TestMediaStore.ROWS.put("/external/file", new String[]{zip.getPath()});
        int[] titles = {R.string.category_picture, R.string.category_video, R.string.category_book, R.string.category_apk, R.string.category_encrypt, R.string.category_archive};
        String[] paths = {"pic://", "video://", "book://", "apk://", "encrypt://", "archive://"};
        Class<?>[] pages = {PathView.class, PathView.class, PathView.class, AppCategoryView.class, EncryptFileListView.class, PathView.class};
        for (int i = 0; i < titles.length; i++) {
            tapShortcut(titles[i]);
            assertEquals(paths[i], fea.getCurrentPath());
            assertTrue(paths[i] + " shows " + fea.getCurrentView(), pages[i].isInstance(fea.getCurrentView()));
        }
        assertEquals(zip.getPath(), TestScreens.waitLoaded(fea).getData().get(0).getPath()); // the archives on storage
        assertNull("Extract of no archive", TestScreens.findText(fea.findViewById(R.id.main_bottom_bar), fea.getString(R.string.action_extract)));
    }

    /** The Analyze button of the home page's storage card opens the analysis of the storage. */
    @Test
    public void homeAnalyzeCardOpensTheAnalysis() {
        View button = fea.getWindow().getDecorView().findViewById(R.id.home_block_item_analysis_btn);
        assertNotNull(button);
        button.performClick();
        settle();
        assertTrue(String.valueOf(fea.getCurrentView()), fea.getCurrentView() instanceof AnalysisPopView);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AnalysisCtrl.getInstance().getAnalyzingPath());
    }

    /** The home grid's Storage analysis entry (in the Archive row) opens the analysis of the storage too, before any analysis ran. */
    @Test
    public void homeGridAnalysisEntryOpensTheAnalysis() {
        View row = (View) TestScreens.findText(fea.getWindow().getDecorView(), fea.getString(R.string.category_archive)).getParent();
        TestScreens.findText(row, fea.getString(R.string.home_analysis_block_title_default)).performClick();
        settle();
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AnalysisCtrl.getInstance().getAnalyzingPath());
    }

    /** On a storage folder the address bar's analyze button opens the analysis of that folder. */
    @Test
    public void addressBarAnalyzeButtonOpensTheAnalysis() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        fea.openPath(dir.getPath());
        settle();
        View button = fea.findViewById(R.id.address_bar_analysis_btn);
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        settle();
        assertTrue(String.valueOf(fea.getCurrentView()), fea.getCurrentView() instanceof AnalysisPopView);
        assertEquals(dir.getPath(), AnalysisCtrl.getInstance().getAnalyzingPath());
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
        assertTrue(UserSettings.getInstance().isAnalyzerClicked());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AnalysisCtrl.getInstance().getAnalyzingPath());
    }
}
