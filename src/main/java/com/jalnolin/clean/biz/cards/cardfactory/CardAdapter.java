package com.jalnolin.clean.biz.cards.cardfactory;

import android.support.v7.widget.RecyclerView;

/**
 * A list adapter that can hold CMS cards among its rows; told when its page is hidden and when
 * it is destroyed.
 */
public abstract class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected CmsCardChangeListener cardChangeListener;

    public void setCardChangeListener(CmsCardChangeListener listener) {
        this.cardChangeListener = listener;
    }

    public void onPageHidden() {
    }

    public void destroy() {
    }
}
