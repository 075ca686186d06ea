/*
 * Grid variant of the log card, showing up to four square file icons in one row, each with a
 * checkbox. initViews first works out the square size from the screen width, and then the base
 * class creates the four children through createChildView, which reads that size. bindData lets
 * the base prepare the card and hide every child, then binds and shows one child per item.
 * Checkbox and icon taps write back to the entry and notify the group's listeners.
 */
package controlfile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.app.log.LogFileEntry;
import com.jalnolin.clean.pop.app.log.LogGroup;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.FileTypeUtil;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;

public class LogGridItemHolder extends LogItemHolder {

    /**
     * Side of each square child in pixels. It is set in initViews before any child exists and is
     * never larger than the dp_72 dimension.
     */
    private int gridItemSize;

    public LogGridItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View view) {
        gridItemSize = context.getResources().getDimensionPixelSize(R.dimen.dp_72);

        int screenWidth = DeviceUtils.getScreenWidth(context);
        int leftPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.log_grid_item_margin);
        int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.log_grid_item_margin);
        int layoutRightMargin = context.getResources().getDimensionPixelSize(R.dimen.log_card_right_margin);
        int layoutRightPadding = context.getResources().getDimensionPixelSize(R.dimen.log_card_right_margin);
        int itemRightMargin = context.getResources().getDimensionPixelSize(R.dimen.log_grid_item_margin) * 3;
        // Total of the horizontal gaps the row has to fit besides the four squares.
        int fullMargin = leftPadding + rightMargin + leftMargin + itemPadding + layoutRightMargin + layoutRightPadding + itemRightMargin;

        // Fits four squares into the width that is left. For example, a 1080 px screen with 120 px
        // of gaps gives (1080 - 120) / 4 = 240, and the smaller of this and the default size is
        // used.
        int dynamicSize = (screenWidth - fullMargin)/4;
        if (dynamicSize < gridItemSize) {
            gridItemSize = dynamicSize;
        }

        // This must come last, because the base creates the children here and they read
        // gridItemSize.
        super.initViews(view);
    }

    @Override
    public void bindData(Object object) {
        super.bindData(object);
        LogGroup group = (LogGroup) object;
        int childCount = group.items.size() <= 4 ? group.items.size() : 4;

        // The cases fall through. With 2 items, case 2 binds position 1 and then position 0, while
        // children 2 and 3 stay hidden from the base bind. An empty group binds nothing.
        switch (childCount) {
            case 4:
                bindChild(group, 3, childView3);
            case 3:
                bindChild(group, 2, childView2);
            case 2:
                bindChild(group, 1, childView1);
            case 1:
                bindChild(group, 0, childView0);
                break;
        }
    }

    @Override
    protected View createChildView() {
        View childView = LayoutInflater.from(context).inflate(R.layout.log_item_grid_child, null);
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(gridItemSize, gridItemSize);
        childLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.log_grid_item_margin);
        childLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Hidden until bindChild fills it, so an unused slot takes no space in the row.
        childView.setVisibility(View.GONE);
        contentLayout.addView(childView, childLayoutParams);

        return childView;
    }

    @Override
    protected void configureLayout() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }


    private void bindChild(final LogGroup group, int position, View child) {

        final LogFileEntry entry = (LogFileEntry) group.items.get(position);
        ImageView imageView = (ImageView) child.findViewById(R.id.img);
        CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);

        LocalFileEntry fileEntry = new LocalFileEntry(new File(entry.getPath()));
        int type = FileTypeUtil.getFileType(entry.getPath());
        if (FileTypeUtil.isSupportedType(type)) {
            fileEntry.setSortOrder(type);
        } else {
            // File types that FileTypeUtil does not support get a fixed fallback sort order before
            // the icon is shown.
            fileEntry.setSortOrder(65552);
        }

        ImageHelper.displayFileIcon(fileEntry, imageView);

        //set check mark
        checkBox.setOnCheckedChangeListener( null );
        // The old listener was removed just above, so restoring the state of a recycled view does
        // not fire a callback for the previous entry.
        checkBox.setChecked(entry.checked);

        //handle on check changed
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the entry in step with the checkbox so a later rebind shows the same
                // state. Both group listeners are then told.
                entry.checked = isChecked;
                group.checkListener.onItemChecked(entry, isChecked);
                group.changeListener.onGroupChanged(group, true);
            }
        });

        //handle on item click
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file only opens inside FileExplorerActivity, but the group change is
                // reported for any context.
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openFile(entry.getName(), entry.getPath());
                }
                group.changeListener.onGroupChanged(group, true);
            }
        });

        child.setVisibility(View.VISIBLE);
    }
}
