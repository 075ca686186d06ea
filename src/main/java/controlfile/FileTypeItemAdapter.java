package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A check list of file-type (or app) choices. Tapping a row flips the item's own check; the checks
 * the list started with come back on cancelChanges().
 */
public class FileTypeItemAdapter extends RecyclerView.Adapter<FileTypeItemAdapter.Holder> {
    protected final Context context;
    protected final List<LogChooseFileTypeItem> items;
    private final boolean[] original;
    private final OnCheckedCountChangeListener listener;

    public interface OnCheckedCountChangeListener {
        void onCheckedCountChanged(int checked);
    }

    public FileTypeItemAdapter(Context context, List<LogChooseFileTypeItem> items,
                               OnCheckedCountChangeListener listener) {
        this.context = context;
        this.items = items == null ? new ArrayList<LogChooseFileTypeItem>() : items;
        this.listener = listener;
        this.original = new boolean[this.items.size()];
        for (int i = 0; i < original.length; i++) {
            original[i] = this.items.get(i).isChecked;
        }
    }

    public List<LogChooseFileTypeItem> getItems() {
        return items;
    }

    public List<LogChooseFileTypeItem> getCheckedItems() {
        List<LogChooseFileTypeItem> ret = new ArrayList<>();
        for (LogChooseFileTypeItem item : items) {
            if (item.isChecked) {
                ret.add(item);
            }
        }
        return ret;
    }

    public void setAllChecked(boolean checked) {
        for (LogChooseFileTypeItem item : items) {
            item.isChecked = checked;
        }
    }

    public void cancelChanges() {
        for (int i = 0; i < original.length && i < items.size(); i++) {
            items.get(i).isChecked = original[i];
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.log_choose_file_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final LogChooseFileTypeItem item = items.get(position);
        if (item.icon != null) {
            holder.icon.setImageDrawable(item.icon);
        } else if (item.iconRes != 0) {
            holder.icon.setImageResource(item.iconRes);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(item.name);
        holder.checkBox.setChecked(item.isChecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isChecked = !item.isChecked;
                holder.checkBox.setChecked(item.isChecked);
                if (listener != null) {
                    listener.onCheckedCountChanged(getCheckedItems().size());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox checkBox;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.log_choose_item_icon);
            name = (TextView) view.findViewById(R.id.log_choose_item_name);
            checkBox = (CheckBox) view.findViewById(R.id.log_choose_item_cb);
        }
    }
}
