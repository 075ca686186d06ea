/*
 * Binds one file entry into a cell of the analysis grid: sizes the cell, shows the entry's icon
 * and name, and mirrors its selection in a checkbox. bind reads itemSize, columnCount and
 * gridMode, so setItemSize, setColumnCount and setGridMode must be called before it. In grid mode
 * a column count of zero would make the modulo in bind throw. A name whose entry carries an
 * item_count extra is shown with the count appended in a smaller size.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.view.FileResolver;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.AnalysisFolder;
import controlfile.FileItems;
import controlfile.ImageHelper;

public class GridItemViewHolder extends AnalysisFileViewHolder {

    protected boolean gridMode = false;
    /**
     * Width and height in pixels of the square cell; both come from this one value.
     */
    protected int itemSize;
    /**
     * Columns per row, used only in grid mode to tell the first and last cell of each row.
     */
    protected int columnCount;

    public GridItemViewHolder(View itemView) {
        super(itemView, null);
    }

    /**
     * Fills the icon, message and checkbox views inherited from the superclass.
     */
    @Override
    public void findViews() {
        iconView = (ImageView)itemView.findViewById(R.id.view);
        messageView = (TextView)itemView.findViewById(R.id.message);
        checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
    }

    public void bind(int position, FileItems.ListItem item, boolean checkable) {
        itemView.setBackgroundResource(R.drawable.background_content_grid);

        // A fresh square params object on each bind means a height left at WRAP_CONTENT by an
        // earlier grid-mode bind does not carry over to a recycled cell.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemSize, itemSize);
        itemView.setLayoutParams(lp);
        if (gridMode) {
            // lp is the same object already set on the view, so changing its height here still
            // applies at the next layout.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int padding = itemView.getResources().getDimensionPixelOffset(R.dimen.grid_item_start_padding);
            int space = itemView.getResources().getDimensionPixelOffset(R.dimen.dp_9);
            // With 3 columns, positions 0 and 3 are first in their row and 2 and 5 are last, so
            // those cells get the outer padding on that side and the inner spacing elsewhere.
            boolean isFirstInLine = position % columnCount == 0;
            boolean isLastInLine = ((position + 1) % columnCount) == 0;

            int left = isFirstInLine ? padding : space;
            int right = isLastInLine ? padding : space;
            itemView.setPadding(left, space, right, space);
            // The square icon is narrower than the cell by one padding and one spacing; for
            // example a 300 px cell with 20 px padding and 10 px spacing gives a 270 px icon.
            int iconSize = lp.width - padding - space;
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconView.setLayoutParams(iconLp);
        }

        CommonFileEntry e = item.entry;
        // Folders are shown as they are; other entries go through FileResolver and are replaced
        // only when it returns non-null, so the original entry is the fallback.
        if (!(e instanceof AnalysisFolder)) {
            CommonFileEntry resolved = FileResolver.resolveFile(e, false);
            if (resolved != null) {
                e = resolved;
            }
        }
        ImageHelper.displayFileWithIcon(e, iconView, R.drawable.format_picture);

        // The count and the name come from the original entry, not the resolved one.
        Object countObject = item.entry.getExtra("item_count");
        if (countObject != null) {
            messageView.setText(formatCountText(item.entry.getName(), countObject));
            // MIDDLE truncation keeps the trailing count visible when the text is too long; plain
            // names are cut at the end.
            messageView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        } else {
            messageView.setText(item.entry.getName());
            messageView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }

        // The checkbox only reflects item.selected; it is made unclickable so the user cannot
        // toggle it directly.
        checkBox.setClickable(false);
        checkBox.setChecked(item.selected);
        checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
    }

    public void setItemSize(int size) {
        this.itemSize = size;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    /**
     * Builds "name(count)" with the name at 15 dip and the bracketed count at 12 dip; for name
     * "DCIM" and count 42 the text "DCIM(42)" gets 15 dip over indices 0 to 4 and 12 dip over 4 to
     * 8.
     */
    private SpannableString formatCountText(String name, Object countObject) {
        String countText = name + "(" + countObject + ")";

        SpannableString styledText = new SpannableString(countText);
        AbsoluteSizeSpan nameSizeSpan = new AbsoluteSizeSpan(15, true);
        styledText.setSpan(nameSizeSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan countSizeSpan = new AbsoluteSizeSpan(12, true);
        styledText.setSpan(countSizeSpan, name.length(), countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledText;
    }
}
