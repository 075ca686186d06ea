package com.jalnolin.clean.pop.app.analysis;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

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
import static org.robolectric.Shadows.shadowOf;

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
        runAnalysis(path, null);
    }

    /** The analysis of this path for this app (null: none), as its analysis page runs it. */
    private static void runAnalysis(String path, String pkg) throws InterruptedException {
        AnalysisCtrl.getInstance().startAnalysis(path, null, pkg, null);
        long until = System.currentTimeMillis() + 60000;
        while (!AnalysisCtrl.getInstance().isFinished() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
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

    /**
     * An app's analysis page: its Sensitive permissions card opens the app's dangerous permissions
     * by their texts, not a list of files; for an app that requests none the card is left out.
     */
    @Test
    public void sensitivePermissionsCardListsTheAppsPermissions() throws Exception {
        PackageInfo cam = new PackageInfo();
        cam.packageName = "com.example.cam";
        cam.applicationInfo = new ApplicationInfo();
        cam.applicationInfo.packageName = cam.packageName;
        cam.requestedPermissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.INTERNET};
        for (String name : new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS}) {
            PermissionInfo dangerous = new PermissionInfo();
            dangerous.name = name;
            dangerous.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(dangerous);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cam);
        TestScreens.installApp("com.example.calc", "Calc");
        FileExplorerActivity fea = TestScreens.openMainScreen();

        runAnalysis("app://user", "com.example.calc");
        assertNull(card("sensitive_permission"));

        runAnalysis("app://user", "com.example.cam");
        RecyclerView cards = (RecyclerView) fea.getCurrentView().getContainerView().findViewById(R.id.recyclerview);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        View card = TestScreens.findText(cards, fea.getString(R.string.app_sensitive_title));
        while (card.getParent() != cards) card = (View) card.getParent();
        card.performClick();
        AnalysisResultDetailActivity detail = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                shadowOf(fea).getNextStartedActivity()).setup().get();
        AnalysisDetailPagesTest.settle(AnalysisDetailPagesTest.page(detail));
        RecyclerView list = AnalysisDetailPagesTest.list(detail);
        assertNotNull("Camera not listed", TestScreens.findText(list, "Camera"));
        assertNotNull("Read contacts not listed", TestScreens.findText(list, "Read contacts"));
    }
}
