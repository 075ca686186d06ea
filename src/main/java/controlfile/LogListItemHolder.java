/*
 * List variant of the log card, showing up to four full-width rows, each with an icon, name, size
 * and checkbox. The base prepares the card and hides the rows, and bindData then fills one row per
 * item. The icon wrapper is chosen from the group's type code. Group type 50 treats each path as a
 * location to open; other types treat it as a file. Checkbox changes write back to the entry and
 * notify the group's listeners.
 */
package controlfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.log.LogFileEntry;
import com.jalnolin.clean.pop.app.log.LogGroup;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileLocation;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.io.File;

public class LogListItemHolder extends LogItemHolder {

    public LogListItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void bindData(Object object) {
        super.bindData(object);
        LogGroup group = (LogGroup) object;
        int childCount = group.items.size() <= 4 ? group.items.size() : 4;

        // Falls through from the highest bound index down to 0. For example, 1 item binds only row
        // 0.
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
        View childView = LayoutInflater.from(context).inflate(R.layout.log_item_list_child, null);
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.log_list_child_height) );
        contentLayout.addView(childView, childLayoutParams);

        return childView;
    }

    @Override
    protected void configureLayout() {
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }


    private void bindChild(final LogGroup group, int position, View child) {

        final LogFileEntry entry = (LogFileEntry) group.items.get(position);
        ImageView imageView = (ImageView) child.findViewById(R.id.img);
        final CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);
        TextView nameView = (TextView) child.findViewById(R.id.txt_name);
        TextView sizeView = (TextView) child.findViewById(R.id.txt_size);

        // The type code picks the object passed to displayFileIcon. Type 1 and any code not listed
        // use a plain LocalFileEntry.
        switch (group.type) {
            case 50:
                FileLocation fl = new FileLocation(entry.getPath());
                ImageHelper.displayFileIcon(fl, imageView);
                break;
            case 2:
                ImageHelper.displayFileIcon(new DocumentFileItem(new File(entry.getPath())), imageView);
                break;
            case 3:
                ImageHelper.displayFileIcon(new MediaFileItem(new File(entry.getPath())), imageView);
                break;
            case 4:
                ImageHelper.displayFileIcon(new ArchiveFileItem(new LocalFileEntry(new File(entry.getPath()))), imageView);
                break;
            case 6:
                ImageHelper.displayFileIcon(new LocalFileEntry(new File(entry.getPath())), imageView);
                break;
            case 1:
            default:
                ImageHelper.displayFileIcon(new LocalFileEntry(new File(entry.getPath())), imageView);
                break;
        }

        long size = entry.getSize();
        // A size of -1 shows the file name and an entry count instead of a byte size. list()
        // returns null when the path is not a readable directory, and that case is shown as 0.
        if (size == -1) {
            File file = new File(entry.getPath());
            nameView.setText(file.getName());

            if (file.list() == null) {
                sizeView.setText("0 " + context.getString(R.string.detail_item));
            } else {
                sizeView.setText((file.list().length) + " " + context.getString(R.string.detail_item));
            }
        } else {
            nameView.setText(entry.getName());
            sizeView.setText(SizeFormatter.formatSize(entry.getSize()));
        }

        // Removed before setChecked so that restoring the state on a recycled row does not report
        // a change for the previous entry.
        checkBox.setOnCheckedChangeListener( null );

        //set check mark
        checkBox.setChecked(entry.checked);

        //handle on check changed
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.checked = isChecked;
                group.checkListener.onItemChecked(entry, isChecked);
                group.changeListener.onGroupChanged(group, true);
            }
        });

        //handle on item clicked
        child.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Outside a FileExplorerActivity nothing happens, not even the group change
                // callback or click tracking.
                if (context instanceof FileExplorerActivity) {
                    // Type 50 rows open their path as a location; every other type opens as a file
                    // by name and path.
                    if (group.type == 50) {
                        if (context instanceof FileExplorerActivity)
                            ((FileExplorerActivity) context).openPath(entry.getPath());
                    } else {
                        ((FileExplorerActivity) context).openFile(entry.getName(), entry.getPath());
                    }
                    //keep tracking
                    ClickTracker.trackTypeClick(context, group.type);
                    group.changeListener.onGroupChanged(group, true);
                }
            }
        });

        child.setVisibility(View.VISIBLE);
    }
}
