/*
 * Shows a disk usage model as RecyclerView rows, one per model entry, each with an icon, usage
 * bar, label, size, rate text and count, plus a file thumbnail when one is ready. The constructor
 * starts a thumbnail scan over the model's files and refreshes the whole list on the UI thread
 * once the scan reports at least one file. Thumbnails that arrive later are batched into a single
 * delayed refresh. Selection mode and the checked positions, both set from outside, decide
 * checkbox visibility and row background, while taps and long presses are forwarded with the row
 * position.
 */
package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.diskusage.DiskUsageModel;
import com.jalnolin.clean.pop.esclasses.ESImageView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.UiThreadUtils;
import com.jalnolin.clean.view.FeaturedGridViewWrapper;
import com.jalnolin.clean.widget.UsageImageView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileEntry;

import controlfile.ThumbnailManager;

import java.io.File;
import java.util.List;

public class DiskUsageAdapter extends
		RecyclerView.Adapter  {

	private Context context;

	private DiskUsageModel diskUsage;

	/**
	 * Held by reference from the caller; while it is null, selection mode shows the checkbox but
	 * leaves its checked state and the row background as they were.
	 */
	private List<Integer> checkedPositions = null;
	private boolean selectionMode = false;
	private FeaturedGridViewWrapper.ItemClickListener clickListener;
	private FeaturedGridViewWrapper.ItemLongClickListener longClickListener;
	
	    /**
	     * One shared instance, so that removeCallbacks can find and cancel a refresh already
	     * posted.
	     */
	    Runnable refreshTask = new Runnable() {

	        @Override
	        public void run() {
	            notifyDataSetChanged();
	        }
	    };
	    // Debounces list refreshes while thumbnails keep arriving.
	    private ThumbnailManager.ThumbnailCallback thumbnailCallback = new ThumbnailManager.ThumbnailCallback() {

	        @Override
	        public void onThumbnailReady() {
	        	// Cancelling before posting pushes the refresh back on each arrival; thumbnails at
	        	// 0, 50 and 120 ms give one refresh at 220 ms.
	        	UiThreadUtils.getHandler().removeCallbacks(refreshTask);
	            UiThreadUtils.getHandler().postDelayed(refreshTask, 100);
	        }
	    };

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Every holder comes from createItemHolder, so the cast holds.
		bindItem((UsageViewHolder)viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createItemHolder(viewGroup, i);
	}

	public void setCheckedPositions(List<Integer> checkedPositions) {
		this.checkedPositions = checkedPositions;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public static class UsageViewHolder extends RecyclerView.ViewHolder {
		
		ImageView icon;
		UsageImageView usageBar;
		TextView label;
		TextView size;
		TextView rate;
		TextView count;
		CheckBox checkBox;

		public UsageViewHolder(View itemView) {
			super(itemView);
		}
	}

	public DiskUsageAdapter(Context context, DiskUsageModel diskUsage) {
		this.context = context;
		this.diskUsage = diskUsage;
		// The scan reads the model's files at once, so a non-null model is required here.
		scanFiles();
	}
	
	/**
	 * Swaps the model only; no rescan or notify happens, so rows update on the next refresh.
	 */
	public void setDiskUsage( DiskUsageModel diskUsage) {
		this.diskUsage = diskUsage;
	}
	
	@Override
	public int getItemCount() {
		if (diskUsage != null)
			return diskUsage.getCount();
		return 0;
	}

	public Object getItem(int position) {
		if (diskUsage != null)
			return diskUsage.getItem(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private void scanFiles()  {
			File[] files = diskUsage.getFiles();
			ThumbnailManager.getInstance().scan(files, new ThumbnailManager.ScanCallback() {
				
				// Only whether this is above zero matters, not the exact number.
				int count =0;
				
				@Override
				public void onFileFound(FileEntry file) {
					count ++;
				}
				
				@Override
				public void onScanFinished() {
					// A refresh needs both a found file and an active activity to post to;
					// otherwise nothing is redrawn.
					if(count > 0 ) {
					FileExplorerActivity activity = FileExplorerActivity.getActiveInstance();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
		
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
					}
				}
			});
	}
	
	
	public UsageViewHolder createItemHolder(ViewGroup parent, int position) {
		View view = null;
			view = ThemedLayoutInflater.wrap(context).inflate(
					R.layout.item_listview_diskusage, null);
			UsageViewHolder viewHolder = new UsageViewHolder(view);
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.icon_item_listview_diskusage);
			viewHolder.usageBar = (UsageImageView) view
					.findViewById(R.id.usage_item_listview_diskusage);
			viewHolder.label = (TextView) view
					.findViewById(R.id.label_item_listview_diskusage);
			// Theme text colours are applied once per holder, at creation, not on each bind.
			viewHolder.label.setTextColor(ThemeManager.getInstance().getMainTextColor());
			viewHolder.size = (TextView) view
					.findViewById(R.id.size_item_listview_diskusage);
			viewHolder.size.setTextColor(ThemeManager.getInstance().getMainTextColor());
			viewHolder.rate = (TextView) view
					.findViewById(R.id.rate_item_listview_diskusage);
			viewHolder.rate.setTextColor(ThemeManager.getInstance().getMainTextColor());
			viewHolder.count = (TextView) view
					.findViewById(R.id.num_item_listview_diskusage);
			viewHolder.count.setTextColor(ThemeManager.getInstance().getMainTextColor());
			viewHolder.checkBox = (CheckBox) view
					.findViewById(com.facebook.stetho.R.id.checkbox);
			
			return viewHolder;
	}

	public void bindItem(final UsageViewHolder viewHolder, final int position) {
			if(diskUsage!=null){
				// The model works like a cursor, so it must be moved before the getValue calls
				// below read this row.
				diskUsage.moveToPosition(position);
			viewHolder.icon.setImageDrawable((Drawable) diskUsage
					.getValue(DiskUsageModel.ICON));
			viewHolder.usageBar.setRate((Float) diskUsage
					.getValue(DiskUsageModel.USAGE_RATE));
			viewHolder.label.setText(diskUsage.getValue(
					DiskUsageModel.LABEL).toString());
			viewHolder.size.setText(diskUsage.getValue(
					DiskUsageModel.SIZE).toString());
			viewHolder.rate.setText(diskUsage.getValue(
					DiskUsageModel.RATE_TEXT).toString());
			viewHolder.count.setText(diskUsage.getValue(
					DiskUsageModel.COUNT).toString());
			// Assumes the model's items are File objects.
			final File file = (File) diskUsage.getItem(position);
			
			 Drawable icon=ThumbnailManager.getInstance().loadThumbnail(context, file,
					 thumbnailCallback);
			 // Only a thumbnail that is already available is applied here; otherwise the callback
			 // later triggers a refresh that rebinds the row and asks again.
			 if (icon != null) {
				 // Assumes the layout's icon view is an ESImageView.
				 final ESImageView fileImageView = (ESImageView)viewHolder.icon;
				 fileImageView.setThumbnailDrawable(icon,0.5f);
			 }
			
		}
			// Padding is saved here and restored below because setting a background can replace
			// the view's padding with that of the drawable.
			int left = viewHolder.itemView.getPaddingLeft();
			int right = viewHolder.itemView.getPaddingRight();
			int top = viewHolder.itemView.getPaddingTop();
			int bottom = viewHolder.itemView.getPaddingBottom();
			
			if (selectionMode) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// A recycled holder keeps its old checkbox and background when no list has been
				// set.
				if(checkedPositions!=null){
					boolean checked = checkedPositions.contains(position);
					viewHolder.checkBox.setChecked(checked);
					if (checked) {
						viewHolder.itemView.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
					} else {
						viewHolder.itemView.setBackgroundDrawable(null);
					}
				}
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
				// Outside selection mode every row gets the grid background.
				viewHolder.itemView.setBackgroundResource(R.drawable.background_content_grid);
			}
			viewHolder.itemView.setFocusable(true);
			viewHolder.itemView.setPadding(left, top, right, bottom);
			// A new listener is built on every bind so it captures this row's position; null is
			// passed as the parent view.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.onItemClick(null, v, position);
				}
			});
			
			// The long press is consumed by returning true; clearing the listener stops a recycled
			// row from keeping an old one.
			if(longClickListener!=null){
				viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						longClickListener.onItemLongClick(null, v, position, false, true);
						return true;
					}
				});
			} else {
				viewHolder.itemView.setOnLongClickListener(null);
			}
	}
	/**
	 * Read when a row is tapped, so a change applies at once even to rows already bound.
	 */
	public void setClickListener(FeaturedGridViewWrapper.ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
	/**
	 * Checked at bind time, so rows already bound keep their old long-press handling until they
	 * are bound again.
	 */
	public void setLongClickListener(FeaturedGridViewWrapper.ItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
}
