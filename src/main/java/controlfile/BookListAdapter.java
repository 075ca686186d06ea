package controlfile;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

public class BookListAdapter extends BaseFileAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is not used, so every row uses the same holder.
        return createItemHolder(parent, viewType);
    }

    public BookListAdapter(Context context, Handler handler) {
        super(context, handler);
        // Starts loading as soon as the base fields exist; rows appear only after the base class
        // posts the result to the handler.
        startLoad("book://", false);
    }

    public BookViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BookViewHolder viewHolder = new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.view_book_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BookViewHolder viewHolder = (BookViewHolder) holder;
        final CommonFileEntry entry = getItem(position);
        // A position past the end of the list gives null, and the recycled row is then left as it
        // was.
        if (entry == null) return;
        ImageHelper.displayFileIcon(entry, viewHolder.icon);
        viewHolder.nameText.setText(entry.getName());

        if (isSelected(entry)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the box's space, so the name does not move when the selection
            // changes.
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read at click time, so a stale row still toggles the entry's
                // current state; the check box itself is not updated here.
                if (isSelected(entry)) {
                    deselectItem(entry);
                } else {
                    selectItem(entry);
                }
                if (itemClickListener != null) {
                    // The position passed is the one captured when the row was bound.
                    itemClickListener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public CheckBox checkBox;

        public BookViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_book_icon);
            nameText = (TextView) view.findViewById(R.id.book_name);
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
        }
    }
}
