/*
 * Builds a cut-down variant of the view dialog that offers two picture cells instead of the
 * nine-cell view grid, using the same layout as its parent. The parent constructor calls the
 * overridden initViews. That method hides the second and third view rows and binds the picture row
 * through an adapter whose enable flag tracks whether the explorer's current view shows an album
 * path. It then binds the eight sort cells. Clicks on the picture cells go straight to the view
 * listener as index 0 or 1, without the statistics report the parent sends.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.adapter.SortAdapter;
import com.jalnolin.clean.ui.adapter.ViewAdapter;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;

public class CategoryGridDialog extends GridDialog {

    /**
     * Assigned inside initViews, which runs during the parent constructor. Because this field has
     * no initializer, that assignment is not overwritten when this class's own field
     * initialization runs afterwards. Adding an initializer here would reset the adapter to null
     * once construction finishes.
     */
    private ViewAdapter categoryAdapter;

    public CategoryGridDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater layoutInflater = ThemedLayoutInflater.wrap(mContext);
        // Works on a local view instead of the parent's scrollView field, so that field stays null
        // for this subclass.
        ScrollView v = (ScrollView) layoutInflater.inflate(R.layout.dialog_grid_view, null);
        viewContainer = v.findViewById(R.id.view);

        viewRow1 = viewContainer.findViewById(R.id.row1);
        viewRow2 = viewContainer.findViewById(R.id.row2);
        viewRow2.setVisibility(View.GONE);
        viewRow3 = viewContainer.findViewById(R.id.row3);
        viewRow3.setVisibility(View.GONE);

        // Sets enable to 1 only when there is a current explorer view, its path is an album path,
        // and this dialog's context is the explorer activity. With no current view it is 0. With a
        // view but a different context, the adapter's previous value is kept.
        categoryAdapter = new ViewAdapter(mContext) {
            @Override
            public void updateEnabled() {
                BaseCategoryView view = null;
                if (FileExplorerActivity.getInstance() != null) {
                    view = FileExplorerActivity.getInstance().getCurrentView();
                }
                if (view != null) {
                    if (CategoryGridDialog.this.mContext instanceof FileExplorerActivity) {
                        if (PathUtils.isAlbumPath(view.getPath())) {
                            enable = 1;
                        } else {
                            enable = 0;
                        }
                    }
                } else {
                    enable = 0;
                }
            }
        };
        // Run once, before the picture row is bound, so the flag is already set when the adapter
        // fills the cells.
        categoryAdapter.updateEnabled();

        bindPictureRow(viewRow1);

        sortContainer = v.findViewById(R.id.sort);
        sortRow1 = sortContainer.findViewById(R.id.row1);
        sortRow2 = sortContainer.findViewById(R.id.row2);
        sortAdapter = new SortAdapter(mContext);
        bindSortRow(sortRow1, 0);
        bindSortRow(sortRow2, 1);
        setContentView(v);
        v.setScrollbarFadingEnabled(false);
        if (!(UserSettings.getInstance().isSortEnabled() | UserSettings.getInstance().isSortPanelEnabled())) {
            sortContainer.setVisibility(View.GONE);
            View viewDivider = v.findViewById(R.id.sort_divider);
            viewDivider.setVisibility(View.GONE);
        }
        String path = FileExplorerActivity.getInstance() != null ? FileExplorerActivity.getInstance().getCurrentPath() : null;
        // On a sort-limited path, sort modes 1 and 2 are greyed out and disabled in both sort
        // rows. When there is no explorer instance the path is null and nothing is disabled.
        if (path != null && PathUtils.isSortLimitedPath(path)) {
            setSortHighlight(1);
            setSortHighlight(2);
        }
    }

    private void bindPictureRow(View row) {
        View grid = row.findViewById(R.id.grid1);
        // Index 0 is the album cell and index 1 the picture cell; these are the positions the view
        // listener receives.
        bindViewCell(grid, 0);
        ((ImageView) grid.findViewById(androidx.work.R.id.icon)).setImageResource(R.drawable.history_pic_album);
        ((TextView) grid.findViewById(R.id.label)).setText(R.string.image_explore_album);

        grid = row.findViewById(R.id.grid2);
        bindViewCell(grid, 1);
        ((ImageView) grid.findViewById(androidx.work.R.id.icon)).setImageResource(R.drawable.history_pic_mine);
        ((TextView) grid.findViewById(R.id.label)).setText(R.string.category_picture);

        grid = row.findViewById(R.id.grid3);
        // The row only has two picture cells, so its third slot is hidden.
        grid.setVisibility(View.GONE);
    }

    private void bindViewCell(View cell, final int index) {
        // The adapter fills the existing cell view, and the click listener is attached to whatever
        // view it returns.
        View listItem = categoryAdapter.getView(index, cell, null);
        listItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onViewClick(index);
                }
            }
        });
    }

}
