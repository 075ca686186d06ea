/*
 * Specialises ResultGridAdapter to show every item with one storage-style grid layout, whatever
 * the view type. A checkbox tap goes to this class's own ItemClickListener, while a row tap goes
 * to the inherited SelectionListener. Unlike the base class, it sets no long-click listener and
 * does not toggle selection itself.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.app.analysis.viewholders.AnalysisStorageViewHolder;
import com.filemanager.explorer.exmanager.exfile.R;

public class FileGridAdapter extends ResultGridAdapter {
    /**
     * Set through setItemClickListener; while it is null, checkbox taps do nothing.
     */
    private ItemClickListener itemClickListener;

    public FileGridAdapter(Context context, int mode, String category) {
        super(context, mode, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so the base-class types such as typeDir also get this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item, parent, false);
        return new AnalysisStorageViewHolder(context, view, category);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured once so both listeners act on the item bound now, not on whatever the holder
        // shows after recycling.
        final FileItems.ListItem item = getItem(position);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        };
        ((AnalysisStorageViewHolder) holder).bind(item);
        ((AnalysisStorageViewHolder) holder).checkBox.setOnClickListener(mOnClickListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemClick(item);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(FileItems.ListItem data);
    }
}
