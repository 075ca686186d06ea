/*
 * Builds a fixed list of path choices in the constructor: storage roots from ExcludedPaths first,
 * then overview paths from PathUtils, dropping duplicates while keeping first-seen order. Each row
 * shows the item's name, or its path when the name is null. setSelectedPath marks one path to draw
 * in bold and redraws the list.
 */
package controlfile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolin.clean.util.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The choices of the analysis page's category menu: every storage volume and the overview
 * categories; the one being analysed is shown in bold.
 */
public class PopupAdapter extends BaseAdapter {

    public static class PathItem {
        public String path;
        public String name;

        PathItem(String path, String name) {
            this.path = path;
            this.name = name;
        }
    }

    private final Context context;
    private final List<PathItem> items = new ArrayList<PathItem>();
    private String selectedPath;

    public PopupAdapter(Context context) {
        this.context = context;
        Set<String> paths = new LinkedHashSet<String>();
        for (String root : ExcludedPaths.getPaths()) {
            // Strips one trailing slash, so "/storage/x/" and "/storage/x" count as the same root;
            // a lone "/" is kept because its length is not above 1.
            String p = root.length() > 1 && root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
            if (paths.add(p)) {
                items.add(new PathItem(p, PathUtils.getStorageName(p)));
            }
        }
        // Overview paths use the path itself as the name, and a path already added as a storage
        // root is skipped.
        for (String p : PathUtils.getOverviewPaths()) {
            if (paths.add(p)) {
                items.add(new PathItem(p, p));
            }
        }
    }

    public void setSelectedPath(String path) {
        this.selectedPath = path;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which works because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when a row is recycled; the cast expects the TextView of
        // simple_list_item_1.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        PathItem item = items.get(position);
        view.setText(item.name == null ? item.path : item.name);
        // A null selectedPath matches no item, so every row is drawn normal until a path is
        // selected.
        view.setTypeface(null, item.path.equals(selectedPath) ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
