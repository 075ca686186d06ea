package com.jalnolin.clean.ui.recycler;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The app manager's category list: user apps, system apps, APK files and updates, each with the
 * path of its page.
 */
public class AppCategoryAdapter extends ArrayAdapter<AppCategoryAdapter.CategoryItem> {

    public static class CategoryItem {
        public String path;
        public String title;

        public CategoryItem(String path, String title) {
            this.path = path;
            this.title = title;
        }

        /** The row shows the title. */
        @Override
        public String toString() {
            return title;
        }
    }

    public AppCategoryAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        add(new CategoryItem("app://user", context.getString(R.string.app_manager_category_user)));
        add(new CategoryItem("app://system", context.getString(R.string.app_manager_category_system)));
        add(new CategoryItem("apk://", context.getString(R.string.app_manager_category_all_apk)));
        add(new CategoryItem("app://update", context.getString(R.string.app_manager_category_update)));
    }
}
