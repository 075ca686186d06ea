/*
 * Puts two fixed header rows ahead of the rows of a wrapped adapter in one RecyclerView. The
 * header rows use their own view types, 1 and 2, while the wrapped adapter's view types are
 * shifted up by typeOffset. Creating and binding reverse that shift, and positions have the header
 * count subtracted before the wrapped adapter is called. Header 2 is bound with the classify items
 * of the TopClassifyManager, whose counts updateCounts refreshes; header 1 is not bound with data.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnolin.clean.ui.topclassify.TopClassifyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private List<IndexHolder> headers;
    private Context context;
    private TopClassifyManager classifier;
    /**
     * Shared across instances. It keeps wrapped view types apart from the header types: for
     * example, a wrapped type 0 is reported as 50, so it is not taken for header type 1 or 2.
     */
    private static int typeOffset = 50;

    public ClassifyHeaderAdapter(Context context) {
        this.context = context;
        headers = new ArrayList<>();
        classifier = new TopClassifyManager("", this.context, null);
        //添加一项传输文件类型的header
        addHeader(new IndexHolder(1));
        //添加一项分类类型的header
        addHeader(new IndexHolder(2));
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1)
            return new SendReceiveHolder(this.context);
        else if (i == 2)
            return new ClassifyViewHolder(this.context);
        // Example: view type 51 is passed to the wrapped adapter as type 1.
        return wrappedAdapter.onCreateViewHolder(viewGroup, i - typeOffset);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == 1) {
            //传输文件
        } else if (getItemViewType(i) == 2) {
            ((ClassifyViewHolder) viewHolder).bind(classifier.getClassifyItems());
        } else {
            // Example: with two headers, list position 5 is the wrapped adapter's position 3.
            int adapterPos = i - headers.size();
            wrappedAdapter.onBindViewHolder(viewHolder, adapterPos);
        }
    }

    @Override
    public int getItemCount() {
        // Before setWrappedAdapter is called, only the headers are counted.
        if (wrappedAdapter == null) {
            return headers.size();
        }
        return headers.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int i) {
        // The header's position field is returned as its view type, which is 1 or 2 for the two
        // headers added in the constructor.
        if (i < headers.size())
            return headers.get(i).position;
        return typeOffset + wrappedAdapter.getItemViewType(i - headers.size());
    }

    public void updateCounts(Map<Integer, Integer> counts) {
        // A null or empty map leaves the counts unchanged.
        if (classifier != null && counts != null && counts.size() > 0) {
            classifier.updateCounts(counts);
        }
    }

    private void addHeader(IndexHolder header) {
        insertHeader(header, headers.size());
    }

    private void insertHeader(IndexHolder header, int position) {
        headers.add(position, header);
    }
}
