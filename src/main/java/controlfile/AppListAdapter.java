package controlfile;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

/**
 * 应用列表选择页面
 */
public class AppListAdapter extends BaseFileAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed on but not used, so every row gets the same holder.
        return createItemHolder(parent, viewType);
    }

    public AppListAdapter(Context context, Handler handler) {
        super(context, handler);
        // Runs right after the base constructor, so the handler and both lists already exist when
        // the worker thread posts its result.
        startLoad("app://user", false);
    }

    public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's parameters are not resolved against
        // the RecyclerView.
        AppViewHolder vh = new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app_item, null));
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppViewHolder viewHolder = (AppViewHolder) holder;
        final CommonFileEntry entry = getItem(position);
        // getItem returns null for a position past the end of the list, and the recycled row is
        // then left as it was.
        if (entry == null) return;
        ImageHelper.displayFileIcon(entry, viewHolder.icon);
        viewHolder.nameText.setText(entry.getName());

        if (isSelected(entry)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the box's space, so the row layout does not shift
            // when the selection changes.
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selection is read again at click time, not taken from the state shown at
                // bind, and only the model changes here; the check box needs a rebind to show the
                // new state.
                if (isSelected(entry)) {
                    deselectItem(entry);
                } else {
                    selectItem(entry);
                }
                if (itemClickListener != null) {
                    // The position passed is the one captured when the row was bound.
                    itemClickListener.onItemClick(viewHolder.itemLayout, position);
                }
            }
        });
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        CheckBox checkBox;
        LinearLayout itemLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_app_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_app_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_app_checkbox);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.app_item_layout);
        }
    }
}
