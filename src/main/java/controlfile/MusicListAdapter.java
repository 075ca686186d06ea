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

public class MusicListAdapter extends BaseFileAdapter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return inflateViewHolder(group, viewType);
    }

    public MusicListAdapter(Context context, Handler handler) {
        super(context, handler);
        startLoad("music://", false);
    }


    /**
     * Inflates with the parent but without attaching, so the layout's own params are applied to
     * the row.
     */
    public MusicViewHolder inflateViewHolder(ViewGroup group, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, group, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        final CommonFileEntry file = getItem(position);
        if (file == null) {
            return;
        }
        ImageHelper.displayFileIcon(file, musicViewHolder.iconView);
        musicViewHolder.nameView.setText(file.getName());
        musicViewHolder.sizeView.setText(SizeFormatter.formatSize(file.getSize()));
        String dateStr = dateFormat.format(file.getDateModified());
        musicViewHolder.dateView.setText(dateStr);
        // The bound position is captured for the callback, so it refers to the row as it was last
        // bound.
        musicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected(file)) {
                    deselectItem(file);
                } else {
                    selectItem(file);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(musicViewHolder.itemView, position);
                }

            }
        });
        // Set on each bind so recycled rows never carry another file's checked state.
        if (isSelected(file)) {
            musicViewHolder.checkBox.setChecked(true);
        } else {
            musicViewHolder.checkBox.setChecked(false);
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView dateView;
        public CheckBox checkBox;

        public MusicViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_music_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_music_name);
            sizeView = (TextView) itemView.findViewById(R.id.item_music_size);
            dateView = (TextView) itemView.findViewById(R.id.item_music_stamp);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_music_checkbox);
        }
    }
}
