/*
 * Checks the junk-cleaning path from start to end on Robolectric. It writes four files under
 * external storage: two in cache folders, one document and one download. It then opens the
 * analysis page on the storage root, waits for its cards and taps the junk card to reach the
 * CleanPage. There it checks the scan rows and the cleanable size, presses the action button, and
 * expects only the two cache files to be deleted. The OK press leaves the page. The test then
 * reopens it from the same card index and waits for the new scan to end.
 */
package com.jalnolin.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.cleaner.ScanSummaryAdapter;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;

import controlfile.AnalysisCardAdapter;
import controlfile.DownloadCleaner;
import controlfile.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The analysis page's junk card opens the clean:// page: the scan lists the cache files of the storage, and Clean deletes
 * them while other files and the (unselected) downloads stay.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanPageTest {

    /**
     * Creates the missing parent folders and fills the file with size zero bytes, so File.length()
     * equals size. The sizes 1000, 2000, 500 and 700 are chosen so that each category total can be
     * told apart in the asserts.
     */
    private static File file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /**
     * Polls up to 200 rounds. Each round sleeps 10 ms of real time for background threads, then
     * runs main-looper tasks due within 200 ms of virtual time. A timeout returns silently, so
     * every caller asserts the state afterwards.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void scanListsCacheJunkAndCleanDeletesIt() throws Exception {
        TestScreens.grantStorage();
        File root = Environment.getExternalStorageDirectory();
        // The first cache file sits in an app's cache folder and the second in a hidden .cache
        // folder. Both are expected in the cache row: 1000 + 2000 = 3000 at the size assert.
        final File appCache = file(new File(root, "Android/data/com.example.app/cache"), "img.tmp", 1000);
        final File hiddenCache = file(new File(root, "games/.cache/sub"), "blob.bin", 2000);
        // The document and the download must both survive the clean. The download is 700 bytes, so
        // it would change the 3000 totals if it were counted.
        File keep = file(new File(root, "Documents"), "notes.txt", 500);
        File download = file(new File(DownloadCleaner.getDownloadDir()), "movie.mkv", 700);

        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // Runs the work posted during setup before a page is opened over it.
        ShadowLooper.idleMainLooper();
        TypedMap args = new TypedMap();
        args.put("path", root.getPath());
        fea.openWithParams("analysis://", args);
        RecyclerView cardList = fea.getCurrentView().getContainerView().findViewById(R.id.recyclerview);
        final AnalysisCardAdapter cards = (AnalysisCardAdapter) cardList.getAdapter();
        // Both conditions are needed: the analysis can report finished before the adapter holds
        // its cards.
        waitFor(() -> AnalysisCtrl.getInstance().isFinished() && !cards.getCards().isEmpty());
        int junk = 0;
        // Finds the junk card's position by name. If no card is named "junk", the loop runs past
        // the end and get() throws.
        while (!"junk".equals(cards.getCards().get(junk).getName())) {
            junk++;
        }
        // Robolectric does no layout pass on its own. Measuring 20000 px tall binds every card, so
        // findViewHolderForAdapterPosition(junk) is not null.
        cardList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cardList.layout(0, 0, 1080, 20000);
        cardList.findViewHolderForAdapterPosition(junk).itemView.performClick();
        final CleanPage page = (CleanPage) fea.getCurrentView();

        final String cleanText = fea.getString(R.string.home_cleaner_block_clean_btn_text);
        // The button shows the Clean text only once the scan has ended, so that text is the signal
        // that the rows are final.
        waitFor(() -> cleanText.equals(page.getActionButton().getText().toString()));
        assertEquals(cleanText, page.getActionButton().getText().toString());
        List<ScanItem> rows = ((ScanSummaryAdapter) page.getRecyclerView().getAdapter()).getItems();
        assertEquals(fea.getString(R.string.clean_category_cache), rows.get(0).getLabel());
        // 1000 + 2000 = 3000. notes.txt (500) is outside any cache folder and is left out.
        assertEquals(3000, rows.get(0).getSize());
        assertEquals(fea.getString(R.string.clean_category_download), rows.get(1).getLabel());
        // The cleanable size is 3000, not 3700: the downloads row is listed but its 700 bytes are
        // not counted.
        assertEquals(3000, page.getScanner().getCleanableSize());

        // The wait needs both files gone and the button switched to OK, which marks the end of the
        // clean.
        page.getActionButton().performClick();
        waitFor(() -> !appCache.exists() && !hiddenCache.exists()
                && fea.getString(android.R.string.ok).equals(page.getActionButton().getText().toString()));
        assertFalse(appCache.exists());
        assertFalse(hiddenCache.exists());
        assertTrue(keep.exists());
        assertTrue(download.exists());
        assertEquals(fea.getString(android.R.string.ok), page.getActionButton().getText().toString());
        // Pressing OK closes the clean page and brings back the page below it.
        page.getActionButton().performClick();
        assertFalse(fea.getCurrentView() instanceof CleanPage);

        // back on the analysis page, the finished analysis shows its cards, and the junk card opens its page again
        cardList = fea.getCurrentView().getContainerView().findViewById(R.id.recyclerview);
        // The adapter is fetched again because the analysis page's view is looked up anew after
        // going back.
        assertFalse("no cards after Back", ((AnalysisCardAdapter) cardList.getAdapter()).getCards().isEmpty());
        cardList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cardList.layout(0, 0, 1080, 20000);
        // Reuses the junk index found before, so the card order is expected to be unchanged.
        cardList.findViewHolderForAdapterPosition(junk).itemView.performClick();
        assertTrue(fea.getCurrentView() instanceof CleanPage);
        // the reopened page scans storage on its own thread; still running after the test, it would hand the next test this storage folder
        waitFor(() -> cleanText.equals(((CleanPage) fea.getCurrentView()).getActionButton().getText().toString()));
    }
}
