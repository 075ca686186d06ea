/*
 * Shows one unlock card for a lock id and sets its click behaviour from the lock's current state.
 * The constructor stores source before initViews runs, because initViews reads it to choose
 * between theme-managed and fixed styling. bind gets the card text and icon from
 * UnlockInfoFactory. A locked card then builds an unlock request through UnlockManager, and an
 * open card shows its result text. The outer listener is reached through the request payload in
 * the locked branch and directly in the other.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockCard;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.CardData;

public class UnlockCardView extends LinearLayout {
	
	/**
	 * Set directly by the owner. Both click paths check it for null before calling it, so it may
	 * be assigned after bind.
	 */
	public OnCardClickListener listener;
	
	private RoundedImageView iconView;
	private TextView titleView;
	private TextView descView;
	private TextView btnView; 
	
	private String source;
	
	public UnlockCardView(Context context, String source) {
		super(context);
		this.source = source;
		initViews();
	}

	public void bind(final CardData cardData){
		InfoUnlockCard card = UnlockInfoFactory.buildCard(cardData.getLockId());
		// With no card description for the lock id, bind returns early: the views keep their
		// previous contents and no click handler is installed.
		if (card == null) {
			return;
		}
		String title = card.title;
		int iconId = card.iconId;
		String btnMsg = card.msg;
		String btn = card.btn;
		String result = card.result;
		boolean success = UnlockManager.getInstance().getLockStateStore().isSucceeded(cardData.getLockId());
		
		// An icon id of zero or below, or an empty string, leaves the existing value in the view.
		if (iconId > 0) {
			iconView.setImageResource(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		
		// The locked branch runs only when the store has no recorded success and the card data
		// still reports locked. Every other combination shows the unlocked state.
		if (!success && cardData.isLocked()) {
			if (!TextUtils.isEmpty(btnMsg)) {
				descView.setText(btnMsg);
			}
			if (!TextUtils.isEmpty(btn)) {
				btnView.setText(btn);
			}
			UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest();
			request.setContext(getContext())
			.setLockId(cardData.getLockId())
			.setFrom(source)
			.setRoute(TraceRoute.create(source, cardData.getLockId()))
			.setPayload(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						UnlockManager.getInstance().getLockStateStore().markFailed(cardData.getLockId());
						if (listener != null) {
							listener.onCardClick(cardData);
						}
				}
			});
			// The click handler is whatever UnlockManager.execute returns for this request, cast
			// to OnClickListener. The payload listener carried by the request is the code that
			// calls markFailed and the outer listener.
			setOnClickListener((OnClickListener) UnlockManager.getInstance().execute(request));
		} else {
			UnlockManager.getInstance().getLockStateStore().markFailed(cardData.getLockId());
			if (!TextUtils.isEmpty(result)) {
				descView.setText(result);
			}
			// The button always switches to the unlocked label here; the description changes only
			// when the card has result text.
			btnView.setText(R.string.unlock_suc_btn);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						if (listener != null) {
							listener.onCardClick(cardData);
						}
				}
			});
			
			// Reporting failures are caught so a statistics error cannot stop bind from finishing.
			try {
				StatisticsManager.getInstance().reportAction("unlockedcard_show", "show");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initViews(){
		View rootView = LayoutInflater.from(getContext())
				.inflate(R.layout.unlock_card, null);
		View llUnlock = rootView.findViewById(R.id.ll_unlock);
		iconView = (RoundedImageView) rootView.findViewById(R.id.unlock_card_img_icon);
		titleView = (TextView) rootView.findViewById(R.id.unlock_card_txt_title);
		descView = (TextView) rootView.findViewById(R.id.unlock_card_txt_desc);
		btnView = (TextView) rootView.findViewById(R.id.unlock_card_txt_btn);

        // Only the source value home takes its background and colours from the theme manager. Any
        // other source, or an empty one, uses the fixed bg_unlock_card drawable and plain resource
        // colours.
        if(!TextUtils.isEmpty(source) && source.equals("home")){
            llUnlock.setBackgroundDrawable(FileExplorerApplication.getInstance().getThemeManager().getDrawable(R.drawable.bg_card));
            titleView.setTextColor(FileExplorerApplication.getInstance().getThemeManager().getColor(R.color.window_txt_color_bcc));
            descView.setTextColor(FileExplorerApplication.getInstance().getThemeManager().getColor(R.color.window_txt_color_b99));
        }else{
            llUnlock.setBackgroundResource(R.drawable.bg_unlock_card);
            titleView.setTextColor(rootView.getResources().getColor(R.color.window_txt_color_bcc));
            descView.setTextColor(rootView.getResources().getColor(R.color.window_txt_color_b99));
        }
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public static interface OnCardClickListener {
		
		public void onCardClick(CardData cardData);
	}

}
