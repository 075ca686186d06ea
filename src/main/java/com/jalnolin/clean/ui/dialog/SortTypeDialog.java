/*
 * Shows the sort choices as a 2-by-3 grid and reports the picked sort type. setupViews() hides the
 * unused parts of the shared grid layout, then binds each of the six cells by grid index through
 * SortGridAdapter. A tap maps the grid index to a sort type through sortOptions, saves it in
 * UserSettings and calls the listener.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import android.util.Pair;

import java.util.LinkedList;
import java.util.List;

public class SortTypeDialog extends BaseDialog {

	public interface OnSortSelectedListener {
		public void onSortSelected(int sortType);
		
	}
	private View sortView;
	private final int columnCount = 3;
	private View row1;
	private View row2;
	private SortGridAdapter gridAdapter;
	private OnSortSelectedListener selectedListener;
	
	// grid index -> sort type
	static List<Pair<Integer,Integer>> sortOptions = new LinkedList<Pair<Integer,Integer>>();	
	static {
		// Grid order differs from sort-type order: cell 1 gives type 2, cell 2 gives 4, cell 3
		// gives 1 and cell 4 gives 3, while cells 0 and 5 keep their own number.
		sortOptions.add( new Pair<Integer, Integer>(Integer.valueOf(0),
				Integer.valueOf(0)) );

		sortOptions.add(new Pair<Integer, Integer>(Integer.valueOf(1),
				Integer.valueOf(2)) );

		sortOptions.add(new Pair<Integer, Integer>(Integer.valueOf(2),
				Integer.valueOf(4)) );

		sortOptions.add(new Pair<Integer, Integer>(Integer.valueOf(3),
				Integer.valueOf(1)) );

		sortOptions.add(new Pair<Integer, Integer>(Integer.valueOf(4),
				Integer.valueOf(3)) );

		sortOptions.add(new Pair<Integer, Integer>(Integer.valueOf(5),
				Integer.valueOf(5)) );
	}
	
	public SortTypeDialog(Context context) {
		super(context);
		setTitle(R.string.action_sort);
		setupViews();
	}

	protected void setupViews()
	{
		LayoutInflater loInflater = ThemedLayoutInflater.wrap(mContext);
		View dialogView = loInflater.inflate(R.layout.dialog_grid_view, null);
		dialogView.findViewById(R.id.view).setVisibility(View.GONE);
		dialogView.findViewById(R.id.sort_divider).setVisibility(View.GONE);
		sortView = dialogView.findViewById(R.id.sort);

		// The fourth column is hidden in the title panel and in both rows, leaving the three
		// columns that columnCount expects.
		sortView.findViewById(R.id.sort_title_panel).findViewById(R.id.grid4).setVisibility(View.GONE);
		sortView.findViewById(R.id.row1).findViewById(R.id.grid4).setVisibility(View.GONE);
		sortView.findViewById(R.id.row2).findViewById(R.id.grid4).setVisibility(View.GONE);
		
		row1 = sortView.findViewById(R.id.row1);
		row2 = sortView.findViewById(R.id.row2);
		
		gridAdapter = new SortGridAdapter(mContext);

		bindRow(row1,0);
		bindRow(row2, 1);
		
		setContentView(dialogView);
	}


	
	public void setOnSortSelectedListener(OnSortSelectedListener listener) {
		this.selectedListener = listener;
	}
	
	private void bindRow(View row, int rowNumber)
	{
		View cell;
		
		cell = row.findViewById(R.id.grid1);
		// Cell index is rowNumber * columnCount + column, so row 1's cells are 3, 4 and 5.
		bindCell(cell, rowNumber * columnCount);
		
		cell = row.findViewById(R.id.grid2);
		bindCell(cell, rowNumber * columnCount + 1);
		
		cell = row.findViewById(R.id.grid3);
		bindCell(cell, rowNumber * columnCount + 2);
	}
	
	private void bindCell(View cell, final int gridIndex)
	{
		// The adapter fills the existing cell for that index and returns the view that receives
		// the click listener.
		View sortItem = gridAdapter.getView(gridIndex, cell, null);
		sortItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, a tap neither saves nor reports anything.
				if (selectedListener != null) {
					for (Pair<Integer,Integer> option : sortOptions)
						if (option.first.intValue() == gridIndex) {
							UserSettings.getInstance().setSortType(option.second);
							selectedListener.onSortSelected(option.second.intValue());
							return;
						}

				}
			}
		});
	}
	
}
