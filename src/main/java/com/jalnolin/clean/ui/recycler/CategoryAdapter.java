/*
 * Supplies a fixed two-entry list to an AdapterView, each row showing one localized title in a
 * single TextView. The entries are built once in the constructor from string resources, and
 * getView reuses rows through a holder kept in the view tag.
 */
package com.jalnolin.clean.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter{
    /**
     * One entry: title is the shown text, and type is a number set at build time that this adapter
     * stores but does not read.
     */
    public class CategoryItem {
        CategoryItem(int type, String title) {
            this.type = type;
            this.title = title;
        }
        public String title;
        public int type;
    }
    Context context;
    List<CategoryItem> items = null;
    public CategoryAdapter(Context context) {
        this.context = context;
        // The list is built once here, and nothing in this class adds or removes entries
        // afterwards, so the adapter reports two rows.
        items = buildItems(context);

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.item_text);
            // The holder is stored in the tag so a recycled convertView skips findViewById on
            // later calls.
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        CategoryItem item = items.get(position);
        holder.label.setText(item.title);
        return convertView;
    }

    static class CategoryViewHolder {
        TextView label;
    }

    private List<CategoryItem> buildItems(Context context) {
        List<CategoryItem> items = new ArrayList<CategoryItem>();
        // Insertion order fixes the positions: position 0 holds type 0 and position 1 holds type
        // 1.
        items.add(new CategoryItem(0, context.getResources().getString(R.string.ad_unlock_all_unlock)));
        items.add(new CategoryItem(1, context.getResources().getString(R.string.menu_theme)));
        return items;
    }
}
