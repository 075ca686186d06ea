/*
 * Builds a dialog with two grids on one scrolling layout: a three-by-three grid of view modes
 * above a two-by-four grid of sort options. The constructor sets the title and then calls
 * initViews, which subclasses may override. Each cell is filled by an adapter at its flat index
 * and reports that index to a listener set later through setViewListener or setSortListener. A
 * view-cell click can also send a usage statistics event before the listener runs.
 * setSortHighlight disables one sort column after the cells have been bound.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ESImageView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.adapter.SortAdapter;
import com.jalnolin.clean.ui.adapter.ViewAdapter;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GridDialog extends BaseDialog {

    /**
     * The part of the layout that holds the view-mode rows; subclasses assign these protected
     * fields from their own initViews.
     */
    protected View viewContainer;

    protected View sortContainer;

    protected View viewRow1;

    protected View viewRow2;

    protected View viewRow3;

    private ViewAdapter viewAdapter;

    protected View sortRow1;

    protected View sortRow2;

    /**
     * Fills sort cells by flat index; subclasses must create it before calling bindSortRow.
     */
    protected SortAdapter sortAdapter;

    protected OnViewClickListener viewListener;

    protected OnSortClickListener sortListener;

    /**
     * Cells per view row, so view indexes run from 0 to 8 across the three rows.
     */
    protected final int viewColumns = 3;

    /**
     * Cells per sort row, so sort indexes run from 0 to 7 across the two rows.
     */
    protected final int sortColumns = 4;
    /**
     * Set only by this class's initViews; a subclass that overrides initViews leaves it null.
     */
    ScrollView scrollView;

    public GridDialog(Context context) {
        super(context);
        setTitle(R.string.action_view);
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers and constructor body.
        initViews();
    }

    protected void initViews() {
        LayoutInflater layoutInflater = ThemedLayoutInflater.wrap(mContext);
        scrollView = (ScrollView) layoutInflater.inflate(R.layout.dialog_grid_view, null);
        viewContainer = scrollView.findViewById(R.id.view);

        viewRow1 = viewContainer.findViewById(R.id.row1);
        viewRow2 = viewContainer.findViewById(R.id.row2);
        viewRow3 = viewContainer.findViewById(R.id.row3);

        viewAdapter = new ViewAdapter(mContext);
        bindViewRow(viewRow1, 0);
        bindViewRow(viewRow2, 1);
        bindViewRow(viewRow3, 2);

        sortContainer = scrollView.findViewById(R.id.sort);

        sortRow1 = sortContainer.findViewById(R.id.row1);
        sortRow2 = sortContainer.findViewById(R.id.row2);
        sortAdapter = new SortAdapter(mContext);
        bindSortRow(sortRow1, 0);
        bindSortRow(sortRow2, 1);
        setContentView(scrollView);
        scrollView.setScrollbarFadingEnabled(false);
        // Both settings are read with a non-short-circuit OR. The sort panel and its divider are
        // hidden only when both settings are off.
        if (!(UserSettings.getInstance().isSortEnabled() | UserSettings.getInstance().isSortPanelEnabled())) {
            sortContainer.setVisibility(View.GONE);
            View viewDivider = scrollView.findViewById(R.id.sort_divider);
            viewDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners can be set after construction. Until then, clicks are ignored because every
     * handler checks for null.
     */
    public void setViewListener(OnViewClickListener l) {
        viewListener = l;
    }

    public void setSortListener(OnSortClickListener l) {
        sortListener = l;
    }

    /**
     * Maps a row to flat indexes. For example, row 2 gives 3*2 = 6, then 7 and 8, for its three
     * cells.
     */
    private void bindViewRow(View row, int rowIndex) {
        View grid1 = row.findViewById(R.id.grid1);
        bindViewCell(grid1, viewColumns * rowIndex);

        View grid2 = row.findViewById(R.id.grid2);
        bindViewCell(grid2, viewColumns * rowIndex + 1);

        View grid3 = row.findViewById(R.id.grid3);
        bindViewCell(grid3, viewColumns * rowIndex + 2);
    }

    private void bindViewCell(View cell, final int index) {
        View listItem = viewAdapter.getView(index, cell, null);
        listItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A statistics event is considered only when the dialog belongs to the explorer
                // activity and the current path is one whose view mode is tracked.
                if (mContext instanceof FileExplorerActivity) {
                    String path = ((FileExplorerActivity)
                            mContext).getCurrentPath();
                    if (PathUtils.shouldTrackViewMode(path)) {
                        String value = "";
                        // For example, index 5 (row 1, third cell: 3*1+2) reports "list3". An
                        // index outside 0 to 8 leaves the value empty.
                        switch (index) {
                            case 0:
                                value = "icon1";
                                break;
                            case 1:
                                value = "icon2";
                                break;
                            case 2:
                                value = "icon3";
                                break;
                            case 3:
                                value = "list1";
                                break;
                            case 4:
                                value = "list2";
                                break;
                            case 5:
                                value = "list3";
                                break;
                            case 6:
                                value = "detail1";
                                break;
                            case 7:
                                value = "detail2";
                                break;
                            case 8:
                                value = "detail3";
                                break;
                        }
                        try {
                            JSONObject jsonArgs = new JSONObject();
                            jsonArgs.put("view", value);
                            // An empty value skips the report, although the JSON object is still
                            // built.
                            if (!TextUtils.isEmpty(value)) {
                                StatisticsManager.getInstance().report("sd", jsonArgs);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The listener is called whether or not a report was sent.
                if (viewListener != null) {
                    viewListener.onViewClick(index);
                }
            }
        });
    }

    /**
     * Row 1's fourth cell gets 4*1+3 = 7, the last sort index.
     */
    protected void bindSortRow(View row, int rowIndex) {
        View grid1 = row.findViewById(R.id.grid1);
        bindSortCell(grid1, sortColumns * rowIndex);
        View grid2 = row.findViewById(R.id.grid2);
        bindSortCell(grid2, sortColumns * rowIndex + 1);
        View grid3 = row.findViewById(R.id.grid3);
        bindSortCell(grid3, sortColumns * rowIndex + 2);
        View grid4 = row.findViewById(R.id.grid4);
        bindSortCell(grid4, sortColumns * rowIndex + 3);
    }

    private void bindSortCell(View cell, final int index) {
        View listItem = sortAdapter.getView(index, cell, null);
        listItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sortListener != null) {
                    sortListener.onSortClick(index);
                }
            }
        });
    }

    /**
     * Sort modes 0 to 3 select the columns grid1 to grid4. The same column is disabled in both
     * sort rows, so one mode greys out two cells. Any other mode returns without changing
     * anything.
     */
    protected void setSortHighlight(int sortMode) {
        int row1Id = 0;
        int row2Id = 0;
        int labelId = 0;
        switch (sortMode) {
            case 0:
                row1Id = row2Id = labelId = R.id.grid1;
                break;
            case 1:
                row1Id = R.id.grid2;
                row2Id = R.id.grid2;
                labelId = R.id.grid2;
                break;
            case 2:
                row1Id = R.id.grid3;
                row2Id = R.id.grid3;
                labelId = R.id.grid3;
                break;
            case 3:
                row1Id = R.id.grid4;
                row2Id = R.id.grid4;
                labelId = R.id.grid4;
                break;
            default:
                return;
        }
        try {
            View grid1 = sortRow1.findViewById(row1Id);
            View grid2 = sortRow2.findViewById(row2Id);
            grid1.setEnabled(false);
            grid2.setEnabled(false);
            TextView labelView = (TextView) sortContainer.findViewById(labelId);
            labelView.setTextColor(Color.GRAY);
            ESImageView icon1 = (ESImageView) grid1.findViewById(androidx.work.R.id.icon);
            ESImageView icon2 = (ESImageView) grid2.findViewById(androidx.work.R.id.icon);
            // From API 16 the icons are made translucent; older versions get a grey lighting
            // filter instead.
            if (Build.VERSION.SDK_INT >= 16) {
                icon1.setTranslucent(true);
                icon2.setTranslucent(true);
            } else {
                ColorFilter bw = new LightingColorFilter(1, Color.GRAY);
                icon1.setColorFilter(bw);
                icon2.setColorFilter(bw);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the flat sort index, from 0 to 7.
     */
    public interface OnSortClickListener {
        public void onSortClick(int position);
    }

    /**
     * Receives the flat view index: 0 to 8 in this dialog, or 0 to 1 in the category dialog.
     */
    public interface OnViewClickListener {
        public void onViewClick(int position);
    }

}
