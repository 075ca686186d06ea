/*
 * Shows analysis results split into groups, such as sets of duplicate files, with a thin divider
 * between rows and a wider gap after each group's last row. loadData turns each non-empty group of
 * a GroupListResult or GroupMapResult into GroupedItem rows tagged with a group number and falls
 * back to the parent's flat loading for other results. GroupDividerDecoration reads those numbers
 * from the adapter to size and paint the gaps, and removeItems refreshes neighbouring rows after
 * each deletion. The duplicate category leaves out single-file groups and adds a warning when
 * every row is about to be deleted.
 */
package controlfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GroupedAnalysisResultFragment extends AnalysisResultListFragment {
    private GroupDividerDecoration groupDecoration;

    @Override
    protected void setupItemDecoration() {
        // The decoration looks rows up through this fragment's adapter field.
        groupDecoration = new GroupDividerDecoration(getActivity());
        recyclerView.addItemDecoration(groupDecoration);
    }

    @Override
    protected void loadData() {
        analysisResult = AnalysisCtrl.loadResult(analysisType, category,index);
        if (analysisResult == null) {
            resultItems = new ArrayList<ListItem>();
            return;
        }
        // Counts non-empty groups in iteration order, which for maps is the key set's order; it
        // still advances when addGroup drops a single-file duplicate group, so numbers can skip
        // but stay distinct per group.
        int groupIndex = 0;
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        if (analysisResult instanceof GroupListResult) {
            List<List<CommonFileEntry>> lists = ((GroupListResult) analysisResult).getGroups();
            if (lists != null) {
                for (List<CommonFileEntry> lf : lists) {
                    if (lf != null && lf.size() != 0) {
                        addGroup(lf, items, groupIndex);
                        groupIndex++;
                    }
                }
            }
            resultItems = items;
        } else if (analysisResult instanceof GroupMapResult) {
            Map<String, List<CommonFileEntry>> maps = ((GroupMapResult) analysisResult).getGroups();
            if (maps != null) {
                for (String key : maps.keySet()) {
                    List<CommonFileEntry> lf = maps.get(key);
                    if (lf != null && lf.size() != 0) {
                        addGroup(lf, items, groupIndex);
                        groupIndex++;
                    }
                }
            }
            resultItems = items;
        } else {
            // Any other result type is loaded as a plain list by the parent.
            super.loadData();
        }
    }

    private void addGroup(final List<CommonFileEntry> files, List<ListItem> items, final int groudIndex) {
        if (files == null || files.size() == 0) {
            return;
        }
        List<ListItem> groupItems = new ArrayList<ListItem>();
        for (CommonFileEntry f : files) {
            // Each file becomes an unselected GroupedItem carrying the group number.
            GroupedItem item = new GroupedItem();
            item.selected = false;
            item.file = item.entry = f;
            item.groupIndex = groudIndex;
            groupItems.add(item);
        }

        // In the duplicate category a group of one file is left out, while other categories keep
        // every group; onFilesLoaded still receives each group's files either way.
        if(category.equals("duplicate")){
            if(groupItems.size() > 1) {
                items.addAll(groupItems);
            }
        }else{
            items.addAll(groupItems);
        }


        onFilesLoaded(files);
    }

    @Override
    protected void confirmDelete(final Collection<ListItem> items, List<CommonFileEntry> selectedItem) {
        if("duplicate".equals(category)) {
            // True only when every listed row is selected, e.g. 6 of 6; then the extra warning is
            // shown and the event is logged with true, otherwise there is no message and false is
            // logged.
            final boolean all = adapter.getItemCount() == adapter.getSelectedCount();
            FileOperationUtils.confirmDeleteWithMessage((SceneHost) getActivity(), selectedItem, all? getString(R.string.delete_all_duplicate_file_warning) : null, FileOperationUtils.refreshWhenDone(getActivity()), new FileOperationUtils.ConfirmCallback() {
                @Override
                public void onConfirmed(List<CommonFileEntry> selectedItem) {
                    AnalysisManager.getInstance().deleteFiles(selectedItem, operationCallback);
                    GroupedAnalysisResultFragment.this.removeItems(items);
                    StatisticsManager.getInstance().logEventWithValue("as_dup_del_all", String.valueOf(all));
                }
            });
        } else {
            super.confirmDelete(items, selectedItem);
        }
    }

    @Override
    public void removeItems(Collection<ListItem> items) {
        prepareUpdate();
        for (ListItem item : items) {
            int position = adapter.removeItem(item);
            if (position != -1) {
                // For a row removed at position p, row p-1 (when p is above 0) and row p+1 (when
                // inside the new count) are also refreshed so their gaps are measured again;
                // removing 4 changes 3, removes 4 and changes 5 if more than 5 rows remain.
                position--;
                int next = position + 2;
                if (position >= 0) {
                    adapter.notifyItemChanged(position);
                }
                adapter.notifyItemRemoved(position+1);
                if (next < adapter.getItemCount()) {
                    adapter.notifyItemChanged(next);
                }
            }
        }

        adapter.clearSelection();
        updateEmptyView();
        setHasItems(adapter.getItemCount() != 0);
        updateSummary();
    }

    class GroupDividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private Drawable sharedDivider;
        private int  dividerDp=1;
        /**
         * Only ever false in this class, so no band is reserved or drawn above the first row.
         */
        private boolean showTopDivider = false;
        private int groupSpacing;
        private int dividerHeight;
        /**
         * One colour drawable, analysis_list_divider, paints both kinds of gap; dividerHeight is
         * 1dp in pixels and groupSpacing is the dp_10 dimension.
         */
        public GroupDividerDecoration(Context context) {
            sharedDivider = new ColorDrawable(context.getResources().getColor(R.color.analysis_list_divider));
            divider = sharedDivider;

            dividerHeight = DensityUtils.dpToPx(context, dividerDp);
            groupSpacing  = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        }

        /**
         * Paints over the space getItemOffsets reserved: below each visible child, from its bottom
         * edge plus bottom margin, a band groupSpacing tall if the row ends a group and
         * dividerHeight tall otherwise.
         */
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            int height = dividerHeight;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int childAdapterPosition = parent.getChildAdapterPosition(child);
                int dist;
                if (isGroupBoundary(childAdapterPosition)) {
                    height = groupSpacing;
                    dist   = height;
                }else{
                    height = dividerHeight;
                    dist   = height;
                }
                if (showTopDivider && i == 0) {
                    divider.setBounds(left, child.getTop() - dist, right, child.getTop());
                    divider.draw(c);
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + dist);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves space below the row only; with a and b in group 0 followed by c in group 1,
            // a gets dividerHeight and b gets groupSpacing.
            final int childAdapterPosition = parent.getChildAdapterPosition(view);
            int height = dividerHeight;
            if (isGroupBoundary(childAdapterPosition)) {
                height = groupSpacing;
            }
            if (showTopDivider && childAdapterPosition == 0) {
                outRect.set(0, height, 0, height);
            } else {
                outRect.set(0, 0, 0, height);
            }
        }

        /**
         * A row ends a group when the next row has a different group number; a negative position,
         * as RecyclerView reports for a view no longer bound, or a null lookup gives false.
         */
        private boolean isGroupBoundary(int position) {
            if (position < 0) {
                return false;
            }
            GroupedItem item = getGroupItem(position);
            GroupedItem next = getGroupItem(position + 1);
            if (item != null && next != null) {
                return item.groupIndex != next.groupIndex;
            }
            return false;
        }

        private GroupedItem getGroupItem(int position) {
            return (GroupedItem) adapter.getItem(position);
        }
    }

    class GroupedItem extends ListItem {
        /**
         * Set by addGroup and only compared between neighbouring rows, so the values need not be
         * consecutive.
         */
        public int groupIndex;
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }
}
