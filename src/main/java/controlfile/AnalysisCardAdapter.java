/*
 * Feeds a RecyclerView of analysis result cards. setCards copies a card list into the adapter's
 * own copy-on-write list and logs a show event per card. onCreateViewHolder picks a layout and
 * holder by view type, and onBindViewHolder binds each card and wires its click to a statistics
 * event, an explorer URI or the detail screen. View types come from the base class's extra cards
 * first, else from each card's sort index. updateCard and moveToHidden shift cards whose
 * isVisible() is true into a hidden list the base class reads through getHiddenCards.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.BaseCardAdapter;
import com.jalnolin.clean.pop.app.analysis.AnalysisResultDetailActivity;
import com.jalnolin.clean.pop.app.analysis.viewholders.AnalysisResultGeneralArcViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.AnalysisResultGeneralViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.AnalysisViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.CleanButtonViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.LargeFileCardViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.PermissionCardViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.RecommendCardViewHolder;
import com.jalnolin.clean.pop.app.unlock.UnlockCardView;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.TypedMap;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalysisCardAdapter extends BaseCardAdapter<DisplayItem> {
    /**
     * Last holders created for view types 3 and 6; within this class they are only assigned, in
     * onCreateViewHolder.
     */
    private RecyclerView.ViewHolder generalHolder;
    private RecyclerView.ViewHolder generalArcHolder;
    /**
     * Created lazily by moveToHidden, so it is null until the first card is hidden; setCards
     * empties it but does not replace it.
     */
    private List<Object> hiddenCards;
    /**
     * Returned by getCards; copy-on-write so the loops in reportShown and updateRecycleBin walk a
     * snapshot even while cards are removed.
     */
    private CopyOnWriteArrayList<DisplayItem> cards = new CopyOnWriteArrayList();
    /**
     * Maps each bound unlock card's CardData to its DisplayItem so the unlock click callback can
     * find and remove that card; filled in onBindViewHolder and not cleared by this class.
     */
    private Map<CardData, DisplayItem> cardsByKey;
    private Context context;
    public AnalysisCardAdapter(Context context) {
        super(context);
        this.context = context;
        cardsByKey = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, String cardType) {
        // Holder factory for the base class: every card type string gets an ExtraCardViewHolder.
        return new ExtraCardViewHolder(context, view,cardType);
    }

    @Override
    public List<DisplayItem> getCards() {
        return cards;
    }

    /**
     * A null list is ignored and leaves the current and hidden cards as they are. Otherwise the
     * contents are copied rather than the list object, so later changes to the caller's list do
     * not reach the adapter. No notify call is made here, so the caller must refresh the view.
     */
    public void setCards(CopyOnWriteArrayList<DisplayItem> cards) {
        if (cards != null) {
            this.cards.clear();
            this.cards.addAll(cards);
            // Each card in the new list logs one show event, even if an earlier setCards call
            // already reported it.
            reportShown(this.cards);
            if (hiddenCards != null)
                hiddenCards.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Extra view types handled by the base class take precedence; only when it returns null is
        // viewType matched against the analysis card types below.
        RecyclerView.ViewHolder holder = super.createExtraViewHolder(parent, viewType);
        if (holder != null) {
            return holder;
        }

        // Types 4 and 5, and any other unlisted value, match no case and leave holder null.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(context).inflate(R.layout.analysis_card_largefile, parent, false);
                holder = new LargeFileCardViewHolder(view);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.analysis_card_junkfile, parent, false);
                holder = new CleanButtonViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(context).inflate(R.layout.analysis_card_permissions, parent, false);
                holder = new PermissionCardViewHolder(view);
                break;
            }
            case 3: {
                // A new holder for every type-3 request: the list asks only when none is free.
                View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_general, parent, false);
                generalHolder = new AnalysisResultGeneralViewHolder(view);
                return generalHolder;
            }
            case 6: {
                // Like type 3, a new holder for every type-6 request.
                View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_general_arc, parent, false);
                generalArcHolder = new AnalysisResultGeneralArcViewHolder(view);
                return generalArcHolder;
            }
            case 7: {
                View view = LayoutInflater.from(context).inflate(R.layout.ad_null_analysis, parent, false);
                holder = new RecommendCardViewHolder(view);
                break;
            }
            case 8: {
                // Type 8 builds its view in code rather than inflating a layout, passing the
                // analysis label to the unlock card view.
                UnlockCardView cardView = new UnlockCardView(context, "analysis");
                holder = new UnlockHolder(cardView);
                break;
            }
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Base-class holders bind through bindExtraViewHolder. A bind-once holder binds on its
        // first call and skips every later rebind, because its bound flag stays set for the life
        // of the holder.
        if (holder instanceof BindOnceViewHolder) {
            BindOnceViewHolder onceHolder = (BindOnceViewHolder) holder;
            if (onceHolder.isBindOnce()) {
                if (!onceHolder.isBound()) {
                    bindExtraViewHolder(holder, position);
                    onceHolder.setBound(true);
                }
            } else {
                bindExtraViewHolder(holder, position);
            }
        } else {
            // Any other holder is an analysis card, and the item at this position is cast to
            // DisplayItem, so getItem must return one here.
            final DisplayItem item = (DisplayItem) getItem(position);
            // Cards named charge_boost are left unbound and keep whatever the holder last showed.
            if ("charge_boost".equals(item.getName())) {
                return;
            }
            if ("unlock".equals(item.getName())) {
                final UnlockHolder unlockHolder = (UnlockHolder) holder;
                // The callback finds the card through cardsByKey and then its current index in
                // cards, rather than the bind-time position, which other removals may have
                // shifted.
                unlockHolder.setCallback(new UnlockCardView.OnCardClickListener() {
                    @Override
                    public void onCardClick(CardData data) {
                        if (cardsByKey.containsKey(data)) {
                            DisplayItem card = cardsByKey.get(data);
                            int position = cards.indexOf(card);
                            // An index of -1 means the card is already gone, so nothing is removed
                            // or notified.
                            if (position != -1) {
                                cards.remove(position);
                                notifyItemRemoved(position);
                            }
                        }
                    }
                });
                // Recorded before bindItem so a click arriving right after binding finds the card;
                // binding the same detail again just replaces the entry.
                cardsByKey.put(((PlaceholderItem) item).detail, item);
                unlockHolder.bindItem(((PlaceholderItem) item).detail);
            } else {
                // The click listener is reset on every bind and captures this item, so a recycled
                // holder never acts on its previous card.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // junk is matched by name and checked first; the later cases go by
                        // subtitle, each guarded against a null subtitle.
                        if (item.getName().equals("junk")) {
                            StatisticsManager.getInstance().logEvent("Analysis_junk", "click");
                            AnalyticsTracker.getInstance().report("cleaner_pos", "card", true);
                            TypedMap map = new TypedMap();
                            map.put("from", "card");
                            // getInstance is null when no explorer activity exists, and the click
                            // then only logs.
                            if (FileExplorerActivity.getInstance() != null) {
                                FileExplorerActivity.getInstance().openWithParams("clean://", map);
                            }
                        } else if (item.getSubtitle() != null && item.getSubtitle().equals("appcatalog")) {
                            // Disabled appcatalog cards ignore clicks and log nothing.
                            if (!item.isEnabled())
                                return;
                            // An empty hash opens the app folder URI in the explorer. NEW_TASK
                            // lets the start work from a non-activity context, and CLEAR_TOP
                            // reuses an explorer instance already in the task.
                            if (TextUtils.isEmpty(item.getHash())) {
                                Intent intent = new Intent(context, FileExplorerActivity.class);
                                intent.setData(Uri.parse("appfolder://"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                AnalysisResultDetailActivity.start((Activity) context, item);
                            }
                            StatisticsManager.getInstance().logEvent("Analysis_associate", "click");
                        } else if (item.getSubtitle() != null && item.getSubtitle().equals("similar_image")) {
                            // Opens the detail screen only when the card is enabled and
                            // isVisible() is false.
                            if (item.isEnabled() && !item.isVisible()) {
                                AnalysisResultDetailActivity.start((Activity) context, item);
                            }
                        } else if (item.getSubtitle() != null && item.getSubtitle().equals("recycle_bin")) {
                            FileExplorerActivity fileExplorerActivity = FileExplorerActivity.getInstance();
                            if (fileExplorerActivity != null) {
                                StatisticsManager.getInstance().logEvent("Analysis_recycle", "click");
                                fileExplorerActivity.openUri("recycle://");
                            }
                        } else if (item.isEnabled() && !item.isVisible()) {
                            AnalysisResultDetailActivity.start((Activity) context, item);
                        }
                    }
                });
                ((AnalysisViewHolder) holder).bind(item, context);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the base class's getCardCount, not from cards.size().
        return getCardCount();
    }

    @Override
    public int getItemViewType(int i) {
        // -1000 marks a position that is not a base-class extra card. For example, a card with
        // sort index 6 then gets the arc layout in onCreateViewHolder.
        int viewType = getExtraViewType(i);
        if (viewType != -1000) {
            return viewType;
        }
        DisplayItem card = (DisplayItem) getItem(i);
        // A null item falls back to type 0, the large-file layout.
        return card == null ? 0 : card.getSortIndex();
    }

    private void reportShown(List<DisplayItem> cards) {
        for (DisplayItem card : cards) {
            reportCardShow(card);
        }
    }

    /**
     * Maps a card to at most one show event. The names ad and junk win over the subtitle;
     * otherwise the subtitle picks the event, and a null or unknown subtitle logs nothing. For
     * example, a card with subtitle catalog and any other name logs Analysis_all_show.
     */
    private void reportCardShow(DisplayItem card) {
        if (card == null) {
            return;
        }
        String tag = card.getSubtitle();
        String event = null;
        String name = card.getName();
        if (name != null && name.equals("ad")) {
            event = "A_ad_show";
        } else if ("junk".equals(name)) {
            event = "Analysis_junk_show";
        } else if (tag == null) {
            return;
        } else if (tag.equals("largefile")) {
            event = "Analysis_large_show";
        } else if (tag.equals("redundancy")) {
            event = "Analysis_redundancy_show";
        } else if (tag.equals("duplicate")) {
            event = "Analysis_duplicate_show";
        } else if (tag.equals("newcreate")) {
            event = "Analysis_recently_show";
        } else if (tag.equals("allfile") || tag.equals("catalog")) {
            event = "Analysis_all_show";
        } else if (tag.equals("apprelationfile") || tag.equals("appcatalog")) {
            event = "Analysis_associate_show";
        } else if (tag.equals("recycle_bin")) {
            event = "Analysis_recycle_show";
        } else if (tag.equals("cache")) {
            event = "Analysis_cache_show";
        } else if (tag.equals("internal_storage")) {
            event = "Analysis_memory_show";
        } else if (tag.equals("sensitive_permission")) {
            event = "Analysis_sensitive_show";
        } else if (tag.equals("similar_image")) {
            event = "Analysis_similar_show";
        }
        if (event != null) {
            // A logging failure is printed and swallowed, so one bad event does not stop
            // reportShown from reporting the remaining cards.
            try {
                Logger.log("report Analysis card show event : " + event);
                StatisticsManager.getInstance().logEvent(event, "show");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A card whose isVisible() is true moves from cards to hiddenCards. If it is also in the base
     * class's items list, it is removed from there with a removal notice; any other card found
     * there is only redrawn. position is read before any removal so the notice matches the old
     * index, and a card absent from items gets no notice.
     */
    public void updateCard(DisplayItem card) {
        int position = items.indexOf(card);
        if (card.isVisible()) {
            moveToHidden(card);
        }
        if (position != -1) {
            if (card.isVisible()) {
                items.remove(card);
                notifyItemRemoved(position);
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Only a card still in cards is moved, so calling this twice for the same card adds no
     * duplicate to hiddenCards.
     */
    private void moveToHidden(DisplayItem card) {
        int position = cards.indexOf(card);
        if (position != -1) {
            cards.remove(position);
            if (hiddenCards == null) {
                hiddenCards = new ArrayList<>();
            }
            hiddenCards.add(card);
        }
    }

    @Override
    protected List<Object> getHiddenCards() {
        return hiddenCards;
    }

    /**
     * args[0] must be a Boolean empty flag. When it is false, args[1] must be a Long modified
     * time. Cards with the recycle_bin subtitle must be FileCardItem, or the casts fail.
     */
    public void updateRecycleBin(Object[] args) {
        // Every recycle_bin card gets the same state and is redrawn at its index in the base
        // class's items list.
        for (DisplayItem card : cards) {
            if (!TextUtils.isEmpty(card.getSubtitle()) && card.getSubtitle().equals("recycle_bin")) {
                FileCardItem cardItem = (FileCardItem) card;

                if ((boolean) args[0]) {
                    cardItem.setEmpty(true);
                } else {
                    cardItem.setEmpty(false);
                    cardItem.modifiedTime = (long) args[1];
                }
                notifyItemChanged(items.indexOf(cardItem));
            }
        }
    }
}
