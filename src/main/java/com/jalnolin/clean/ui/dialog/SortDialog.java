/*
 * Shows only the sort grid of the shared grid layout, hiding the view section and its divider.
 * Both constructors build the grid straight away. The second one first hands its sort condition to
 * the adapter, so the cells are built with that condition. Each of the eight cells reports its
 * flat index to the listener set through setOnSortSelectedListener, which uses the same listener
 * type as the view dialog.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.view.View;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.adapter.SortAdapter;
import com.filemanager.explorer.exmanager.exfile.R;

public class SortDialog extends BaseDialog {

    private SortAdapter sortAdapter;

    private View sortContainer;

    private View row1;

    private View row2;

    private GridDialog.OnSortClickListener sortListener;

    /**
     * Cells per row. Row 1 starts at 4*1 = 4, so indexes run from 0 to 7.
     */
    private final int gridColumns = 4;

    public SortDialog(Context context) {
        super(context);
        setTitle(R.string.action_sort);
        initGrid(false, 0);
    }

    public SortDialog(Context context, int sortCondition) {
        super(context);
        setTitle(R.string.action_sort);
        initGrid(true, sortCondition);
    }

    /**
     * notify only decides whether setSortCondition is called. That call has to come before
     * bindRow, because the adapter fills each cell during binding.
     */
    protected void initGrid(boolean notify, int sortCondition) {
        View v = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.dialog_grid_view, null);
        View view = v.findViewById(R.id.view);
        view.setVisibility(View.GONE);
        View viewDivider = v.findViewById(R.id.sort_divider);
        viewDivider.setVisibility(View.GONE);

        sortContainer = v.findViewById(R.id.sort);

        row1 = sortContainer.findViewById(R.id.row1);
        row2 = sortContainer.findViewById(R.id.row2);
        sortAdapter = new SortAdapter(mContext);
        if (notify) {
            sortAdapter.setSortCondition(sortCondition);
        }
        bindRow(row1, 0);
        bindRow(row2, 1);

        setContentView(v);
    }

    /**
     * Set after construction; clicks made before it is set are ignored.
     */
    public void setOnSortSelectedListener(GridDialog.OnSortClickListener l) {
        sortListener = l;
    }

    private void bindRow(View row, int rowIndex) {
        View grid1 = row.findViewById(R.id.grid1);
        bindGridCell(grid1, gridColumns * rowIndex);
        View grid2 = row.findViewById(R.id.grid2);
        bindGridCell(grid2, gridColumns * rowIndex + 1);
        View grid3 = row.findViewById(R.id.grid3);
        bindGridCell(grid3, gridColumns * rowIndex + 2);
        View grid4 = row.findViewById(R.id.grid4);
        bindGridCell(grid4, gridColumns * rowIndex + 3);
    }

    private void bindGridCell(View cell, final int index) {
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

}
