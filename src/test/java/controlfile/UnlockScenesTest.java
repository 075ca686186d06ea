/*
 * Robolectric tests of how the unlock screens follow the enabled flag of the lock cards held by
 * LockInfoRegistry. A card view changes its description text once its card is disabled. A dialog
 * scene reports itself not shown once its lock is disabled, or when it names no lock. The analysis
 * card adapter drops its unlock card after a click. The registry is a static singleton shared by
 * every test, and dropRegistry clears it after each one.
 */
package controlfile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.unlock.UnlockCardView;
import com.jalnolin.clean.pop.app.unlock.UnlockDialogScene;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Unlock cards and unlock dialog scenes offer only locks that are still in force. */
@RunWith(RobolectricTestRunner.class)
public class UnlockScenesTest {

    /**
     * Sets the static field named instance back to null through reflection, so a card disabled by
     * one test is not left in that field for the next test in the same JVM.
     */
    @After
    public void dropRegistry() throws Exception {
        Field f = LockInfoRegistry.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void unlockCard_lockedThemeOffersUnlock_unlockedShowsResult() {
        // setup() takes the activity through create, start and resume, so it can inflate the card
        // view and resolve string resources.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardData theme = LockInfoRegistry.getInstance().getCard("lock_theme");
        UnlockCardView view = new UnlockCardView(activity, "analysis");
        // With the card still enabled, the description is expected to hold the offer message.
        view.bind(theme);
        assertEquals(activity.getString(R.string.scene_unlock_theme_card_msg),
                ((TextView) view.findViewById(R.id.unlock_card_txt_desc)).getText().toString());

        // bind is called again after the card is disabled, and the assertion reads the text set by
        // that second bind.
        theme.setEnabled(false);
        view.bind(theme);
        assertEquals(activity.getString(R.string.scene_unlock_theme_card_result),
                ((TextView) view.findViewById(R.id.unlock_card_txt_desc)).getText().toString());
    }

    @Test
    public void unlockDialogScene_showsOnlyForLockedKnownLock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockDialogFactory factory = new UnlockDialogFactory();
        // Only scene type 108 is expected to be handled by this factory; type 6 is refused.
        assertTrue(factory.supportsSceneType(108));
        assertFalse(factory.supportsSceneType(6));

        InfoUnlockDialog info = new InfoUnlockDialog();
        info.lock_Id = "lock_summer_theme";
        SceneView scene = factory.createController(activity, info);
        assertTrue(scene instanceof UnlockDialogScene);
        assertTrue(((UnlockDialogScene) scene).isShown());

        // The scene was created before this change, so the assertion checks that isShown reads the
        // lock's state when called, not once at creation.
        LockInfoRegistry.getInstance().getCard("lock_summer_theme").setEnabled(false);
        assertFalse(((UnlockDialogScene) scene).isShown());

        // An empty lock id names no lock in the registry, so a scene built from it is expected not
        // to show.
        info.lock_Id = "";
        assertFalse(((UnlockDialogScene) factory.createController(activity, info)).isShown());
    }

    /** The unlock card of the analysis cards goes from the list once its card reports a click. */
    @Test
    public void analysisUnlockCardLeavesTheListOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaceholderItem card = new PlaceholderItem();
        card.name = "unlock";
        card.setSortIndex(8);
        card.detail = new CardPayload("lock_theme", null, 0, false);
        CopyOnWriteArrayList<DisplayItem> cards = new CopyOnWriteArrayList<DisplayItem>();
        cards.add(card);
        AnalysisCardAdapter adapter = new AnalysisCardAdapter(activity);
        adapter.setCards(cards);
        // The view type of position 0 selects the unlock card's holder; a bare FrameLayout serves
        // as the parent.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        ((UnlockCardView) holder.itemView).listener.onCardClick(card.detail);
        // A count of 0 shows that the click removed the only card from the adapter's list.
        assertEquals(0, adapter.getItemCount());
    }
}
