/*
 * Checks the analysis result cards from two sides. Real analyses run over files written to
 * Robolectric's external storage or over fake installed apps. The card adapter and view holders
 * are also fed cards built by hand. Cards are found by their subtitle kind. runAnalysis waits for
 * the shared AnalysisCtrl to finish, and tearDown cancels and clears it so results do not leak
 * between tests. The permission tests register CAMERA and READ_CONTACTS as dangerous, install
 * apps, open the Sensitive permissions card from the main screen's card list, and read the detail
 * page. That page is reached through AnalysisDetailPagesTest's page, list and settle.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.analysis.viewholders.AnalysisResultGeneralArcViewHolder;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.AppManagerPageTest;

import controlfile.AnalysisCardAdapter;
import controlfile.DisplayItem;
import controlfile.DuplicateResult;
import controlfile.FileCardItem;
import controlfile.FileItems;
import controlfile.PermissionAdapter;
import controlfile.PermissionGroups;
import controlfile.PermissionItems;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /**
     * Writes a zero-filled file of the given size, creating parent folders. Every file written
     * here has zero bytes only, so files of equal size have equal content.
     */
    private static void write(File f, int bytes) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
    }

    /**
     * Returns the first card whose subtitle equals kind, or null. emptyCardsAreLeftOut relies on
     * that null.
     */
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
        // path and pkg are passed through, and the other two arguments are null.
        AnalysisCtrl.getInstance().startAnalysis(path, null, pkg, null);
        long until = System.currentTimeMillis() + 60000;
        // The loop only sleeps, for at most 60 s. Unlike AnalysisDetailPagesTest.setUp it does not
        // idle the main looper while waiting; it idles once after finishing, to deliver the posted
        // results.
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
        // 12 << 20 = 12582912 bytes. The 100-byte small.txt is there to be left out of the large
        // files.
        write(big, 12 << 20);
        write(new File(root, "Download/small.txt"), 100);

        runAnalysis(root.getPath());

        DisplayItem largeCard = card("largefile");
        assertNotNull(largeCard);
        // The card's "result" extra must count exactly one large file, and the card's size field
        // must be big.iso's length.
        DuplicateResult preview = (DuplicateResult) largeCard.getExtra("result");
        assertEquals(1, preview.getFileCount());
        assertEquals(12 << 20, ((FileCardItem) largeCard).size);

        Intent intent = new Intent(RuntimeEnvironment.application, AnalysisResultDetailActivity.class);
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_CATEGORY, largeCard.getSubtitle());
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_PATH, largeCard.getTitle());
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_ANALYSIS_PATH, AnalysisCtrl.getInstance().getAnalyzingPath());
        ActivityController<AnalysisResultDetailActivity> controller =
                Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup();
        AnalysisResultDetailActivity activity = controller.get();
        FileItems page = AnalysisDetailPagesTest.page(activity);
        // The same wait as AnalysisDetailPagesTest.settle, written out inline: 20 ms steps for at
        // most 20 s while the page is loading.
        long until = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (page.isLoading() && System.currentTimeMillis() < until);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.analysis_result_list);
        ResultGridAdapter adapter = (ResultGridAdapter) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // The only row must be big.iso.
        assertEquals(big.getPath(), adapter.getItem(0).file.getPath());
        // Takes the activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyCardsAreLeftOut() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // A single 10-byte file gives nothing large and no duplicates. The recycle_bin card must
        // still be present.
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
        // INTERNET is requested too but is not registered as dangerous by installApp. The test
        // checks only for the Camera and Read contacts texts.
        installApp("com.example.cam", "Cam", Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.INTERNET);
        TestScreens.installApp("com.example.calc", "Calc");
        // The main screen must be open because openPermissionsCard reads the card list from its
        // current view.
        FileExplorerActivity fea = TestScreens.openMainScreen();

        // Calc requests no permissions, so its analysis must have no sensitive-permission card.
        runAnalysis("app://user", "com.example.calc");
        assertNull(card("sensitive_permission"));

        runAnalysis("app://user", "com.example.cam");
        RecyclerView list = AnalysisDetailPagesTest.list(openPermissionsCard(fea));
        assertNotNull("Camera not listed", TestScreens.findText(list, "Camera"));
        assertNotNull("Read contacts not listed", TestScreens.findText(list, "Read contacts"));
    }

    /**
     * Apps -> analyse (no app named): the Sensitive permissions card takes what the user apps
     * request; its page has a group per permission with every app that requests it.
     */
    @Test
    public void sensitivePermissionsCardOfTheAppsGroupsTheApps() throws Exception {
        installApp("com.example.cam", "Cam", Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        installApp("com.example.snap", "Snap", Manifest.permission.CAMERA);
        TestScreens.installApp("com.example.calc", "Calc");
        FileExplorerActivity fea = TestScreens.openMainScreen();
        AppManagerPageTest.analyseApps(fea);
        AnalysisResultDetailActivity detail = openPermissionsCard(fea);
        for (String group : new String[] {"Camera", "Read contacts"}) {
            View row = TestScreens.findText(AnalysisDetailPagesTest.list(detail), group);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            row.performClick();
        }
        PermissionAdapter rows = (PermissionAdapter) AnalysisDetailPagesTest.list(detail).getAdapter();
        String shown = "";
        // Flattens the adapter rows into one string. A group row adds "; name:" and an app row
        // adds " name". The expected string has CAMERA with Cam and Snap, READ_CONTACTS with Cam
        // only, and no Calc.
        for (int i = 0; i < rows.getItemCount(); i++) {
            Object row = rows.getItemAt(i);
            shown += row instanceof PermissionItems.ListItem ? " " + ((PermissionItems.ListItem) row).entry.getName()
                    : "; " + ((PermissionGroups.PermissionGroupItem) row).name + ":";
        }
        assertEquals("; android.permission.CAMERA: Cam Snap; android.permission.READ_CONTACTS: Cam", shown);
    }

    /** Two overview cards in one list each get a row of their own. */
    @Test
    public void twoOverviewCardsGetARowEach() {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        CopyOnWriteArrayList<DisplayItem> cards = new CopyOnWriteArrayList<DisplayItem>();
        for (int i = 0; i < 2; i++) {
            // Both cards are the same: the same kind, title and sort index. The adapter must still
            // show them as two rows.
            DisplayItem card = new DisplayItem("pandect", "pandect");
            card.setTitle(Environment.getExternalStorageDirectory().getPath());
            card.setSortIndex(3);
            cards.add(card);
        }
        AnalysisCardAdapter adapter = new AnalysisCardAdapter(fea);
        adapter.setCards(cards);
        RecyclerView list = new RecyclerView(fea);
        list.setLayoutManager(new LinearLayoutManager(fea));
        list.setAdapter(adapter);
        // 4000 px of height is enough for both rows to be laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(2, list.getChildCount());
    }

    /** A card that turns out empty leaves the shown cards; the others stay. */
    @Test
    public void emptiedCardLeavesOnlyItself() {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        CopyOnWriteArrayList<DisplayItem> cards = new CopyOnWriteArrayList<DisplayItem>();
        for (String kind : new String[] {"largefile", "duplicate", "newcreate"}) {
            // Three cards of different kinds that share a title resource and the path "/".
            cards.add(new FileCardItem(kind, R.string.largefile_card_title, -1, -1, true, false, "/"));
        }
        AnalysisCardAdapter adapter = new AnalysisCardAdapter(fea);
        adapter.setCards(cards);
        new RecyclerView(fea).setAdapter(adapter);
        DisplayItem emptied = adapter.getCards().get(0);
        // After setVisible(true) and updateCard on the first card, the adapter must hold 2 of the
        // 3 cards.
        emptied.setVisible(true);
        adapter.updateCard(emptied);
        assertEquals(2, adapter.getItemCount());
    }

    /** The apps' overview ring is their share of the primary storage they lie on. */
    @Test
    public void appsOverviewRingIsTheirShareOfTheStorage() throws Exception {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        // External storage reports 1000 blocks in total, with 500 free and 500 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000, 500, 500);
        DisplayItem card = new DisplayItem("pandect", "pandect");
        card.setTitle("app://user");
        card.setEnabled(true);
        // The card is bound with a DuplicateResult built from 40960 as its "result" extra.
        card.putExtra("result", new DuplicateResult(40960));
        AnalysisResultGeneralArcViewHolder holder = new AnalysisResultGeneralArcViewHolder(
                LayoutInflater.from(fea).inflate(R.layout.analysis_result_general_arc, null));
        holder.bind(card, fea);
        View ring = holder.itemView.findViewById(R.id.analysis_result_general_arc_view);
        // Reads the ring view's private "data" list by reflection. Element 1 must be 1000 ×
        // BLOCK_SIZE, the total size registered for the storage.
        java.lang.reflect.Field data = ring.getClass().getDeclaredField("data");
        data.setAccessible(true);
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, (long) ((List<Long>) data.get(ring)).get(1));
    }

    /** Installs an app requesting these permissions; CAMERA and READ_CONTACTS are dangerous ones. */
    private static void installApp(String pkg, String label, String... permissions) {
        // Registers both permissions as PROTECTION_DANGEROUS on every call. Repeated calls add the
        // same two again.
        for (String name : new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS}) {
            PermissionInfo dangerous = new PermissionInfo();
            dangerous.name = name;
            dangerous.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(dangerous);
        }
        // A minimal package: its label comes from nonLocalizedLabel, and requestedPermissions is
        // exactly the given list, which may be empty.
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        app.applicationInfo.nonLocalizedLabel = label;
        app.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Taps the Sensitive permissions card of the analysis page: the page it opens, loaded. */
    private static AnalysisResultDetailActivity openPermissionsCard(FileExplorerActivity fea) throws Exception {
        // Measured and laid out at 1080x4000 so the card rows exist to be searched.
        RecyclerView cards = (RecyclerView) fea.getCurrentView().getContainerView().findViewById(R.id.recyclerview);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        View card = TestScreens.findText(cards, fea.getString(R.string.app_sensitive_title));
        assertNotNull("no Sensitive permissions card", card);
        while (card.getParent() != cards) card = (View) card.getParent();
        card.performClick();
        // The started intent is only recorded, so the detail activity is built from it here and
        // settled until its page has loaded.
        AnalysisResultDetailActivity detail = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                shadowOf(fea).getNextStartedActivity()).setup().get();
        AnalysisDetailPagesTest.settle(AnalysisDetailPagesTest.page(detail));
        return detail;
    }
}
