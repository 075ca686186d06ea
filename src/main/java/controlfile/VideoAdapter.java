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
import com.manager.fs.util.SizeFormatter;

import java.text.SimpleDateFormat;

public class VideoAdapter extends BaseFileAdapter {
    private SimpleDateFormat dateFormat;

    public VideoAdapter(Context context, Handler handler) {
        super(context, handler);
        // One formatter is shared by every row and gives year-month-day with no time part.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // startLoad is called from the constructor, so loading starts before the adapter is
        // attached to any view.
        startLoad("video://", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createVideoViewHolder(parent, type);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int type) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, final int position) {
        final VideoViewHolder holder = (VideoViewHolder) hd;
        final CommonFileEntry item = getItem(position);
        // A row with no entry is left untouched and keeps whatever its reused holder showed
        // before.
        if (item == null) {
            return;
        }
        ImageHelper.displayFileIcon(item, holder.icon);
        holder.name.setText(item.getName());
        holder.size.setText(SizeFormatter.formatSize(item.getSize()));
        String stamp = dateFormat.format(item.getDateModified());
        holder.stamp.setText(stamp);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is toggled before the listener is called, so when the listener redraws
                // the row the checkbox reads the new state.
                if (isSelected(item)) {
                    deselectItem(item);
                } else {
                    selectItem(item);
                }
                if (itemClickListener != null) {
                    // Uses the position captured at bind time; the fragment passes it on to
                    // notifyItemChanged.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Set on every bind, in both branches, because holders are reused and would otherwise keep
        // an earlier row's tick.
        if (isSelected(item)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Finds the row's child views once per inflated layout, so binding does no lookups.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView stamp;
        public TextView size;
        public CheckBox checkBox;


        public VideoViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_video_icon);
            name = (TextView) itemView.findViewById(R.id.item_video_name);
            stamp = (TextView) itemView.findViewById(R.id.item_video_stamp);
            size = (TextView) itemView.findViewById(R.id.item_video_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_video_checkbox);
        }
    }
}
