/*
 * Feeds a list of LocalFileItem into one of three holder types, chosen by layoutType, for the send
 * screen's picker grids. Types 1 and 5 use GridFileHolder, 2 uses ImageItemHolder and 3 and 4 use
 * ClassifyMusicItemHolder. For images the icon is sized square from itemWidth before each bind.
 * setEntries keeps the caller's list, and removeItem removes from that same list and animates the
 * removal.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.List;

/**
 * 发送中心界面，选择图片、视频、音乐、应用数据的时候每个条目的适配器
 */
public class GridItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LocalFileItem> entries;
    /**
     * Read when holders are created, so it should be set before the first layout.
     */
    private int layoutType = 1;
    /**
     * Used only for layout type 2; it stays 0 until setItemWidth is called.
     */
    private int itemWidth = 0;
    private int spacing = 0;

    public GridItemAdapter(Context context) {
        this.context = context;
        // The dp_1 dimension converted to whole pixels and subtracted on both sides of an image
        // cell.
        this.spacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_1);
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setEntries(List<LocalFileItem> entries) {
        this.entries = entries;
        // The whole list is redrawn, since the new list is unrelated to the old one.
        notifyDataSetChanged();
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseItemViewHolder holder = null;
        // The view type is ignored, so every row of one adapter gets the same holder type.
        switch (this.layoutType) {
            case 1:
            case 5:
                holder = new GridFileHolder(context);
                break;
            case 2:
                //图片
                holder = new ImageItemHolder(context);
                break;
            case 3:
            case 4:
                holder = new ClassifyMusicItemHolder(context);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BaseItemViewHolder holder = (BaseItemViewHolder) viewHolder;
        if (layoutType == 2) {
            //图片的item布局，ImageView的大小固定，需要设置
            int size = itemWidth - spacing * 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            ImageItemHolder imageHolder = (ImageItemHolder) holder;
            imageHolder.icon.setLayoutParams(params);
        }
        // Binding casts the item inside the holder, so entries must hold the type that holder
        // reads.
        holder.bind(entries.get(i));
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    public void removeItem(CommonFileEntry entry) {
        if (entry != null) {
            // The entry is found by equals; an entry that is not in the list is ignored.
            int index = entries.indexOf(entry);
            if (index != -1) {
                entries.remove(index);
                // Notifies only the removed position, so the rows after it move up without a full
                // redraw.
                notifyItemRemoved(index);
            }
        }
    }
}
