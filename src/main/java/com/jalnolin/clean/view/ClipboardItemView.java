/*
 * Shows one clipboard entry, a batch of files put on the clipboard together, as a grid of file
 * cells with paste and delete buttons, and hands every paste to its ClipboardView owner through
 * addFiles. The constructor copies the given files into its own list, picks large mode at eight or
 * more files, and then builds the adapter and the buttons. The adapter's layout callback rebuilds
 * the grid rows, four cells to a row. When the move flag is false, a paste also takes this entry,
 * or the clicked file, off the owner; when it is true the entry stays. Equality and hash depend
 * only on the set of files, which lets the owner drop duplicate entries.
 */
package com.jalnolin.clean.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 剪贴板内容区域
 */
public class ClipboardItemView extends LayoutView {

    private TextView pasteButton;
    private TextView deleteButton;
    /**
     * 上层view
     */
    private ClipboardView owner;
    /**
     * Passed to owner.addFiles with every paste from this entry; when false, pasting consumes the
     * entry or the clicked file.
     */
    private boolean move;
    /**
     * Fixed in the constructor, for example 7 files give false and 8 give true; it decides whether
     * a cell click pastes the whole batch or only that file.
     */
    private boolean isLarge;

    /**
     * 文件列表
     */
    private List<CommonFileEntry> items = new LinkedList<CommonFileEntry>();

    private LinearLayout gridLayout;
    private LinearLayout rowLayout;
    /**
     * Built over the items list, so removing a file from items and calling notifyDataSetChanged
     * updates the cells.
     */
    private Processor adapter;

    public ClipboardItemView(ClipboardView owner, List<CommonFileEntry> clipboard, boolean isMove) {
        super(owner.getActivity());
        if (clipboard.size() < 8) {
            isLarge = false;
        } else {
            isLarge = true;
        }
        // The files are copied into this view's own list, so later changes to the caller's list do
        // not reach this entry.
        items.addAll(clipboard);
        this.owner = owner;
        move = isMove;
        // Runs last because the adapter is built over items and the click handlers read owner and
        // move.
        initViews();
    }

    private void initViews() {
        gridLayout = (LinearLayout) findView(R.id.gridview_item_clipboard);
        initAdapter();
        initButtons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_clipboard;
    }

    private void initButtons() {
        pasteButton = (TextView) findView(R.id.clipboard_button_paste);
        deleteButton = (TextView) findView(R.id.clipboard_button_delete);

        pasteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    FileExplorerActivity feActivity = (FileExplorerActivity) context;
                    // canPaste is checked before anything is pasted or removed, so a refused paste
                    // leaves the entry as it was.
                    if (!feActivity.canPaste()) {
                        feActivity.showToast(R.string.paste_not_allow_msg);
                        return;
                    }
                    paste();
                    feActivity.finishPaste();
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    items.clear();
                    owner.removeItem(ClipboardItemView.this);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
    }

    private void initAdapter() {
        // The adapter is created only on the first call; any later call just reapplies large mode
        // and refreshes the data.
        if (adapter == null) {

            adapter = new Processor(context, items);
            adapter.setItemCallback(new Processor.ItemCallback() {

                @Override
                public void onLayoutChanged() {
                    layoutGrid();
                }

                @Override
                public void onItemClicked(int position) {

                    FileExplorerActivity feActivity = (FileExplorerActivity) context;
                    if (!feActivity.canPaste()) {
                        feActivity.showToast(R.string.paste_not_allow_msg);
                        return;
                    }

                    // Large mode: a click on any cell pastes the whole batch, and if move is false
                    // the entry is taken off the owner first.
                    if (isLarge) {
                        if (!move) {
                            owner.removeItem(ClipboardItemView.this);
                        }
                        pasteItems(items);
                    } else {
                        try {
                            // Small mode: only the clicked file is pasted.
                            CommonFileEntry currentFile = items.get(position);
                            if (!move) {
                                // With the move flag false, the file is dropped from this entry
                                // and from the activity's clipboardFiles; an entry left empty is
                                // removed from the owner, otherwise the grid is refreshed.
                                items.remove(currentFile);
                                feActivity.clipboardFiles.remove(currentFile);
                                if (items.size() == 0) {
                                    owner.removeItem(ClipboardItemView.this);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Wrapping the single file in a list lets it go through the same
                            // pasteItems path as a whole batch.
                            List<CommonFileEntry> paste = new ArrayList<CommonFileEntry>(1);
                            paste.add(currentFile);
                            pasteItems(paste);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                }
            });

        }
        adapter.setLargeMode(isLarge);
        adapter.notifyDataSetChanged();
    }

    public void setOwner(ClipboardView owner) {
        this.owner = owner;
    }

    public boolean isMove() {
        return move;
    }

    public void paste() {
        pasteItems(items);
        if (!move) {
            owner.removeItem(this);
        }
    }

    public List<CommonFileEntry> getItems() {
        return items;
    }

    /**
     * The parameter shadows the field: whichever list is passed is pasted with this entry's move
     * flag.
     */
    private void pasteItems(List<CommonFileEntry> items) {
        owner.addFiles(items, move);
    }

    protected void layoutGrid() {
        gridLayout.removeAllViews();
        int _15dp = DensityUtils.dpToPx(getContext(), 15.0F);

        // A width of 0 with weight 1 makes the cells in a row share its width equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts at every fourth index, so 10 files give rows starting at 0, 4 and 8
            // holding 4, 4 and 2 cells; the last two cells each take half the width because only
            // their weights share that row.
            if (i % 4 == 0) {
                // 要生成行布局了。
                rowLayout = new LinearLayout(context);
                rowLayout.setPadding(0, _15dp, 0, 0);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                gridLayout.addView(rowLayout);
            }
            // No convertView or parent is given, so each rebuild asks the adapter for fresh cell
            // views.
            View itemView = adapter.getView(i, null, null);
            rowLayout.addView(itemView, lp);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClipboardItemView)) {
            return false;
        }
        ClipboardItemView that = (ClipboardItemView) o;
        // Equal when both have the same number of files and the other contains all of these; order
        // and the move flag are ignored.
        if (that.items.size() == items.size()
                && that.items.containsAll(items)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the element hashes, which does not depend on order and so matches equals for the
        // same files in another order; a null file counts as 0.
        int sum = 0;
        for (Object o : items) {
            sum += o == null ? 0 : o.hashCode();
        }
        return sum;
    }

}
