package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.analysis.AnalysisResultDetailActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.DisplayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The app manager page (app://) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerPageTest {

    /**
     * Apps lists the installed user apps, not the system apps; selecting it and pressing Properties shows its app
     * properties, whose view-file button opens the contents of its package file.
     */
    @Test
    public void installedAppShowsItsProperties() throws Exception {
        TestScreens.grantStorage();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.notes";
        pi.versionName = "2.5";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "Notes";
        pi.applicationInfo.sourceDir = "/data/app/com.example.notes/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        PackageInfo sys = new PackageInfo();
        sys.packageName = "com.example.clock";
        sys.applicationInfo = new ApplicationInfo();
        sys.applicationInfo.packageName = sys.packageName;
        sys.applicationInfo.nonLocalizedLabel = "Clock";
        sys.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sys);

        // Home -> Apps opens app://, the user apps.
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        fea.openPath("app://");
        BaseCategoryView page = TestScreens.waitLoaded(fea);
        assertTrue(page instanceof AppCategoryView);
        RecyclerView rv = page.getRecyclerView();
        View row = null;
        for (int i = 0; i < rv.getChildCount() && row == null; i++) {
            if (TestScreens.find(rv.getChildAt(i), TextView.class, "Notes") != null) row = rv.getChildAt(i);
        }
        assertNotNull("Notes not listed", row);
        assertNull("system app listed", TestScreens.findText(rv, "Clock"));

        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View property = TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(R.string.property_title));
        assertNotNull(property);
        ((View) property.getParent()).performClick();
        Dialog props = ShadowDialog.getLatestDialog();
        assertTrue(props.isShowing());
        assertNotNull(TestScreens.find(props.getWindow().getDecorView(), TextView.class, "com.example.notes"));

        // The app's package file: its contents open in the archive page.
        props.findViewById(R.id.permissions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!props.isShowing());
        assertEquals("archive:///data/app/com.example.notes/base.apk", fea.getCurrentPath());
    }

    /**
     * The app manager's analyze button runs the analysis of the apps on the analysis page: the
     * cache card and the app files card show the size of the app's folder, whose detail lists it.
     */
    @Test
    public void analyzeButtonAnalysesTheApps() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/thumbs.bin");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), new byte[9000]);
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath("app://user");
        shadowOf(Looper.getMainLooper()).idle();
        View page = fea.getCurrentView().getContainerView();
        View button = page.findViewById(R.id.address_bar_analysis_btn);
        if (button == null || button.getVisibility() != View.VISIBLE) button = fea.findViewById(R.id.address_bar_analysis_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        com.jalnolin.clean.pop.app.analysis.AnalysisCtrl ctrl = com.jalnolin.clean.pop.app.analysis.AnalysisCtrl.getInstance();
        try {
            for (int i = 0; i < 3000 && !ctrl.isFinished(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fea.getCurrentView() instanceof AnalysisPopView);
            assertEquals("app://user", ctrl.getAnalyzingPath());
            assertTrue("analysis did not finish", ctrl.isFinished());
            assertTrue(!ctrl.getResults().isEmpty());
            RecyclerView cards = (RecyclerView) fea.getCurrentView().getContainerView().findViewById(R.id.recyclerview);
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 1080, 4000);
            for (String title : new String[] {fea.getString(R.string.app_cache_title), fea.getString(R.string.catalog_appfile_card_title)}) {
                View card = TestScreens.findText(cards, title);
                assertNotNull(title + " card missing", card);
                while (card.getParent() != cards) card = (View) card.getParent();
                assertNotNull(title + " size", TestScreens.findText(card, "8.79 KB"));
            }

            DisplayItem appFiles = null;
            for (DisplayItem item : ctrl.getResults()) {
                if ("appcatalog".equals(item.getSubtitle())) appFiles = item;
            }
            AnalysisResultDetailActivity.start(fea, appFiles);
            AnalysisResultDetailActivity detail = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                    shadowOf(fea).getNextStartedActivity()).setup().get();
            RecyclerView files = (RecyclerView) detail.findViewById(R.id.analysis_result_list);
            View found = null;
            for (int i = 0; i < 500 && found == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                files.layout(0, 0, 1080, 1920);
                found = TestScreens.findText(files, pkg);
            }
            assertNotNull("the app's folder is not listed", found);
        } finally {
            controlfile.AnalysisManager.getInstance().cancelAnalysis();
            ctrl.clearResult();
        }
    }
}
