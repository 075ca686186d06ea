/*
 * Shows message-box cards in a RecyclerView. Item count and view types come from the base class's
 * card data, and holders come from buildViewHolder with an empty TextView holder as a fallback.
 * Binding goes through bindCard. Each refresh also calls an optional listener so the host can
 * react.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolin.clean.biz.cards.cardfactory.BaseCardAdapter;

import controlfile.BindOnceViewHolder;
import controlfile.CardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxCardAdapter extends BaseCardAdapter<Object> {
	private Context context;

	public MessageBoxCardAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder createCardViewHolder(View v, String hotCardType) {
		return new CardViewHolder(context, v, hotCardType);
	}

	@Override
	public List newDataList() {
    	return new ArrayList();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// buildViewHolder can return null for a type it cannot build, and RecyclerView needs a
		// non-null holder, so a blank TextView holder is used instead.
		RecyclerView.ViewHolder viewHolder = buildViewHolder(parent,viewType);
		if (viewHolder == null) {
			viewHolder = new RecyclerView.ViewHolder(new TextView(context)) {};
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Items of view type -1000 are never bound; their view is only collapsed with GONE.
		if (getItemViewType(position) == -1000) {
			holder.itemView.setVisibility(View.GONE);
		} else if (holder instanceof BindOnceViewHolder) {
			final BindOnceViewHolder cardHolder = (BindOnceViewHolder) holder;
			// Bind-once holders are only bound the first time
			if (cardHolder.isBindOnce()) {
				if (!cardHolder.isBound()) {
					// The bound flag is set only after bindCard returns, so if bindCard throws,
					// the holder is bound again on the next call.
					bindCard(holder, position);
					cardHolder.setBound(true);
				}
			} else {
				bindCard(holder, position);
			}
		}else {
			bindCard(holder, position);
		}
	}

	@Override
	public int getItemCount() {
		return getCardCount();
	}

	@Override
	public int getItemViewType(int position) {
		return getCardType(position);
	}

	@Override
	public void refresh() {
		super.refresh();
		// This runs after super.refresh has finished. With no listener set, refresh behaves as in
		// the base class.
		if (dataChangeListener != null) {
			dataChangeListener.onDataChanged();
		}
	}

	private DataChangeListener dataChangeListener;

	public static interface DataChangeListener {
		public void onDataChanged();
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}
}
