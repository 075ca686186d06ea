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
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.app.analysis.AnalysisResultDetailActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.DisplayItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        writeCache(pkg, "thumbs.bin", 9000);
        FileExplorerActivity fea = TestScreens.openMainScreen();
        RecyclerView cards = analyseApps(fea);
        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        assertTrue(fea.getCurrentView() instanceof AnalysisPopView);
        assertEquals("app://user", ctrl.getAnalyzingPath());
        assertTrue(!ctrl.getResults().isEmpty());
        for (String title : new String[] {fea.getString(R.string.app_cache_title), fea.getString(R.string.catalog_appfile_card_title)}) {
            assertNotNull(title + " size", TestScreens.findText(card(cards, title), "8.79 KB"));
        }

        DisplayItem appFiles = null;
        for (DisplayItem item : ctrl.getResults()) {
            if ("appcatalog".equals(item.getSubtitle())) appFiles = item;
        }
        AnalysisResultDetailActivity.start(fea, appFiles);
        assertTrue("the app's folder is not listed", detailLists(fea, pkg));
    }

    /** The cache card sums every app's cache; its detail lists the cache files of every app. */
    @Test
    public void cacheDetailListsEveryApp() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        writeCache(pkg, "thumbs.bin", 9000);
        installNotes();
        FileExplorerActivity fea = TestScreens.openMainScreen();
        RecyclerView cards = analyseApps(fea);
        View cacheCard = card(cards, fea.getString(R.string.app_cache_title));
        assertNotNull(TestScreens.findText(cacheCard, "12.7 KB"));
        cacheCard.performClick();
        assertTrue("the apps' caches are not all listed", detailLists(fea, "thumbs.bin", "notes.tmp"));
    }

    /** The App files card opens appfolder:// on the main screen: the apps with folders, an app's folders, a folder. */
    @Test
    public void appFilesCardListsAppFolders() throws Exception {
        installNotes();
        TestScreens.grantStorage();
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        FileExplorerActivity fea = controller.get();
        card(analyseApps(fea), fea.getString(R.string.catalog_appfile_card_title)).performClick();
        controller.newIntent(shadowOf(fea).getNextStartedActivity());
        assertEquals("appfolder://", fea.getCurrentPath());
        row(TestScreens.waitLoaded(fea), "Notes").performClick();
        row(TestScreens.waitLoaded(fea), "com.example.notes").performClick();
        assertNotNull("the app's folder did not open", row(TestScreens.waitLoaded(fea), "cache"));
    }

    /** The app Notes, with 4000 bytes of cache in its folder on storage. */
    private static void installNotes() throws Exception {
        TestScreens.installApp("com.example.notes", "Notes");
        writeCache("com.example.notes", "notes.tmp", 4000);
    }

    /** A file of this many bytes in an app's cache folder on storage. */
    private static void writeCache(String pkg, String name, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    /** Apps -> analyse: the cards of the analysis page once the analysis of the user apps has ended. */
    public static RecyclerView analyseApps(FileExplorerActivity fea) throws InterruptedException {
        fea.openPath("app://user");
        shadowOf(Looper.getMainLooper()).idle();
        View button = fea.getCurrentView().getContainerView().findViewById(R.id.address_bar_analysis_btn);
        if (button == null || button.getVisibility() != View.VISIBLE) button = fea.findViewById(R.id.address_bar_analysis_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        RecyclerView cards = (RecyclerView) fea.getCurrentView().getContainerView().findViewById(R.id.recyclerview);
        // finished is set on the analysis thread before the page is handed the cards: wait for the cards too
        for (int i = 0; i < 3000 && !(AnalysisCtrl.getInstance().isFinished() && cards.getAdapter().getItemCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("analysis did not finish", AnalysisCtrl.getInstance().isFinished());
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        return cards;
    }

    /** The card (or list row) that shows this title. */
    private static View card(RecyclerView list, String title) {
        View card = TestScreens.findText(list, title);
        assertNotNull(title + " missing", card);
        while (card.getParent() != list) card = (View) card.getParent();
        return card;
    }

    private static View row(BaseCategoryView page, String text) {
        return card(page.getRecyclerView(), text);
    }

    /** Whether the detail screen the main screen started last lists rows with all these texts. */
    private static boolean detailLists(FileExplorerActivity fea, String... texts) throws InterruptedException {
        AnalysisResultDetailActivity detail = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                shadowOf(fea).getNextStartedActivity()).setup().get();
        RecyclerView files = (RecyclerView) detail.findViewById(R.id.analysis_result_list);
        boolean found = false;
        for (int i = 0; i < 500 && !found; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            files.layout(0, 0, 1080, 1920);
            found = true;
            for (String text : texts) found &= TestScreens.findText(files, text) != null;
        }
        return found;
    }

    @After
    public void stopAnalysis() {
        controlfile.AnalysisManager.getInstance().cancelAnalysis();
        AnalysisCtrl.getInstance().clearResult();
    }
}
