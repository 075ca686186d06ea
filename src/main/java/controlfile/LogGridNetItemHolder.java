/*
 * Grid variant of the log card for remote entries, showing up to four fixed-size tiles in a row,
 * each with an icon or thumbnail and a name. bindData binds the group's first four items using the
 * same fall-through as the local grid. A tap opens the entry's path as a remote file through
 * FileExplorerActivity. Unlike the local grid, these tiles have no checkbox.
 */
package controlfile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.log.LogGroup;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.filemanager.explorer.exmanager.exfile.R;

public class LogGridNetItemHolder extends LogItemHolder {

    public LogGridNetItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void bindData(Object object) {
        super.bindData(object);
        LogGroup group = (LogGroup) object;
        int childCount = group.items.size() <= 4 ? group.items.size() : 4;

        // Falls through from the highest index. With 3 items it binds positions 2, 1 and 0, and
        // the fourth tile stays hidden by the base bind.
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
        View childView = LayoutInflater.from(context).inflate(R.layout.log_item_grid_net_child, null);
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.dp_64),
                context.getResources().getDimensionPixelSize(R.dimen.dp_64));
        childLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.log_card_right_margin);
        childLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // Added without being hidden, because the base bindData hides all four children before
        // each bind.
        contentLayout.addView(childView, childLayoutParams);

        return childView;
    }

    @Override
    protected void configureLayout() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }


    private void bindChild(final LogGroup group, int position, View child) {

        final LogFile entry = (LogFile) group.items.get(position);
        ImageView imageView = (ImageView) child.findViewById(R.id.img);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openRemoteFile(entry.getPath());
                }

                group.changeListener.onGroupChanged(group, true);
            }
        });

        imageView.setTag(entry);

        // Entries that can have a thumbnail load through displayFile with the computed icon type;
        // the others show only that type's icon.
        int type = ComponentBinder.getIconType(entry);
        if (ComponentBinder.hasThumbnail(entry)) {
            ImageHelper.displayFile(entry.getPath(), imageView, entry, type, true);
        } else {
            ImageHelper.displayIcon(type, imageView, entry);
        }

        TextView nameView = (TextView) child.findViewById(R.id.txt_name);
        nameView.setText(entry.getName());

        child.setVisibility(View.VISIBLE);
    }
}
