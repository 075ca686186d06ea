package com.jalnolin.clean.ui.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app manager's category list: user apps, system apps, APK files and updates, each with the
 * path of its page.
 */
public class CategoryAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<CategoryItem> items = new ArrayList<>();

    public static class CategoryItem {
        public String path;
        public String title;

        public CategoryItem(String path, String title) {
            this.path = path;
            this.title = title;
        }
    }

    public CategoryAdapter2(Context context) {
        this.context = context;
        items.add(new CategoryItem("app://user", context.getString(R.string.app_manager_category_user)));
        items.add(new CategoryItem("app://system", context.getString(R.string.app_manager_category_system)));
        items.add(new CategoryItem("apk://", context.getString(R.string.app_manager_category_all_apk)));
        items.add(new CategoryItem("app://update", context.getString(R.string.app_manager_category_update)));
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
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(items.get(position).title);
        return view;
    }
}
