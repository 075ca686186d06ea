/*
 * Opens the main screen, finds the card holder in the home list, waits for its device scan to
 * finish, then taps the card. startHomeAndFindCard must run first because it sets the fea field
 * that the test later reads to see which page is current.
 */
package com.jalnolin.clean.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.ui.dlna.DlnaHeaderHolder;
import com.jalnolin.clean.view.DlnaDevicePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeDlnaCardTest {

    private FileExplorerActivity fea;

    /**
     * Walks the adapter positions in order and takes the first one whose view type is 8, casting
     * its holder to DlnaHeaderHolder. Scrolling there and idling the main looper lets the
     * RecyclerView bind a holder for that position, which findViewHolderForAdapterPosition needs.
     * Returns null when no position matches.
     */
    private DlnaHeaderHolder startHomeAndFindCard() {
        fea = TestScreens.openMainScreen();
        ShadowLooper.idleMainLooper();
        RecyclerView list = fea.getCurrentView().getContainerView().findViewById(R.id.homePageContentView);
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            if (list.getAdapter().getItemViewType(pos) == 8) {
                list.scrollToPosition(pos);
                ShadowLooper.idleMainLooper();
                return (DlnaHeaderHolder) list.findViewHolderForAdapterPosition(pos);
            }
        }
        return null;
    }

    /** The home list carries the DLNA card: its scan finds the renderer on this machine and lists it; tapping the row opens the device page. */
    @Test
    public void homeCardScansAndOpensDevicePage() throws InterruptedException {
        DlnaHeaderHolder card = startHomeAndFindCard();
        assertNotNull(card);
        View progress = card.itemView.findViewById(R.id.main_load_device_progress);
        // Polls up to 100 times at 20 ms each, about two seconds, idling the main looper every
        // round so results posted by the scan reach the view.
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.find_device_rl).getVisibility());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.ll_charge).getVisibility());

        card.itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fea.getCurrentView() instanceof DlnaDevicePage);
    }
}
