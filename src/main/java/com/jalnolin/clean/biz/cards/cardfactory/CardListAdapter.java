package com.jalnolin.clean.biz.cards.cardfactory;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A card adapter for an activity under the names the cleaner pages use: createItems for the own
 * rows, createCardHolder/bindCardHolder/getCardViewType for the card rows, reset to start over.
 */
public abstract class CardListAdapter<T> extends BaseCardAdapter<T> {

    public CardListAdapter(Activity activity) {
        super(activity);
    }

    public abstract List<T> createItems();

    @Override
    public List newDataList() {
        return createItems();
    }

    public RecyclerView.ViewHolder createCardHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public void bindCardHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard(holder, position);
    }

    public int getCardViewType(int position) {
        return getCardType(position);
    }

    /** Drops all rows; the next refresh loads the cards again. */
    public void reset() {
        getCards().clear();
        notifyDataSetChanged();
    }
}
