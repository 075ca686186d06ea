package com.jalnolin.clean.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.ui.dlna.DlnaHeaderHolder;
import com.jalnolin.clean.ui.dlna.dialog.RecommendTvInstallDialog;
import com.jalnolin.clean.view.DlnaDevicePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeDlnaCardTest {

    private FileExplorerActivity fea;

    private DlnaHeaderHolder startHomeAndFindCard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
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

    /** The home list carries the DLNA card: its scan finds no device, so it offers the cast card; tapping the row opens the device page. */
    @Test
    public void homeCardScansAndOpensDevicePage() {
        DlnaHeaderHolder card = startHomeAndFindCard();
        assertNotNull(card);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.ll_charge).getVisibility());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.find_device_rl).getVisibility());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.main_load_device_progress).getVisibility());

        card.itemView.findViewById(R.id.ll_charge).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecommendTvInstallDialog);
        ShadowDialog.getLatestDialog().dismiss();

        card.itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fea.getCurrentView() instanceof DlnaDevicePage);
    }

    /** The cast card is offered at most getDlnaShowLimit() (3) times across launches. */
    @Test
    public void castCardStopsAfterShowLimit() {
        AdUnlockStore.getInstance().putInt("dlna_intro_card_show_count", 3);
        DlnaHeaderHolder card = startHomeAndFindCard();
        assertNotNull(card);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.ll_charge).getVisibility());
        assertEquals(3, AdUnlockStore.getInstance().getInt("dlna_intro_card_show_count", 0));
    }
}
