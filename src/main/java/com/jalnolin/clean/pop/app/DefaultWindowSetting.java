/*
 * Shows the stored window list in a ListView and keeps an in-memory copy of it. Each delete
 * removes the row's path, writes the whole list back through UserSettings and refreshes the
 * adapter. The add menu item opens WindowAddDialog with the absolute paths of the main screen's
 * open tabs and the primary storage. When the dialog is dismissed, the list is reloaded from
 * settings, so anything the dialog stored shows up.
 */
package com.jalnolin.clean.pop.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.WindowAddDialog;

import controlfile.BaseActivity;
import controlfile.AppMenuItem;
import controlfile.TabInfo;
import controlfile.TabList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The default windows: the paths the main screen opens as windows when it starts. Each can be
 * removed; "add" offers the open windows, the storage and any folder (WindowAddDialog).
 */
public class DefaultWindowSetting extends BaseActivity {

    /**
     * The adapter's data. It is replaced from settings by reload, and each deletion is saved from
     * it as a whole.
     */
    private final List<String> windows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_window_setting);
        setTitle(R.string.default_window_title);
        ListView list = (ListView) findViewById(R.id.listview);
        list.setEmptyView(findViewById(R.id.empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return windows.size();
            }

            @Override
            public Object getItem(int position) {
                return windows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Builds a new row on every call, with the path filling the free width and a
                // delete button at the end.
                LinearLayout row = new LinearLayout(DefaultWindowSetting.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                TextView path = new TextView(DefaultWindowSetting.this);
                path.setText(windows.get(position));
                // Padding is given in raw pixels, not dp.
                path.setPadding(32, 24, 16, 24);
                row.addView(path, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                Button delete = new Button(DefaultWindowSetting.this);
                delete.setText(R.string.action_delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one the row was built with; the list is saved and the
                        // adapter notified right away, so rows are rebuilt with fresh positions.
                        windows.remove(position);
                        UserSettings.getInstance().setWindowList(windows);
                        adapter.notifyDataSetChanged();
                    }
                });
                row.addView(delete);
                return row;
            }
        };
        list.setAdapter(adapter);
        // Runs after the adapter is created, because reload notifies it.
        reload();
    }

    private void reload() {
        // Replaces the contents rather than appending, so reloading twice does not duplicate
        // entries.
        windows.clear();
        windows.addAll(UserSettings.getInstance().getWindowList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addMenuItems(List<AppMenuItem> items) {
        items.add(new AppMenuItem(R.drawable.toolbar_new, R.string.window_add)
                .setClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showAddDialog();
                        return true;
                    }
                }));
    }

    /** Offers the folders of the open windows and the storage. */
    public void showAddDialog() {
        // Keyed by the tab's display name in tab order; two tabs with the same name keep only the
        // later path.
        Map<String, String> open = new LinkedHashMap<>();
        FileExplorerActivity fea = FileExplorerActivity.getInstance();
        if (fea != null) {
            TabList tabs = fea.getTabList();
            for (int i = 0; i < tabs.getCount(); i++) {
                TabInfo tab = tabs.getTab(i);
                // Only tabs whose path starts with "/" are offered; tabs with a null or
                // non-absolute path are skipped.
                if (tab.getPath() != null && tab.getPath().startsWith("/")) {
                    open.put(tab.getDisplayName(this), tab.getPath());
                }
            }
        }
        Map<String, Integer> places = new LinkedHashMap<>();
        // Places map a path to its icon; only the primary external storage is offered.
        places.put(Environment.getExternalStorageDirectory().getPath(), R.drawable.format_folder);
        WindowAddDialog dialog = new WindowAddDialog(this, open, places);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Reloads from settings so the list shows whatever is stored after the dialog
                // closes.
                reload();
            }
        });
        dialog.show();
    }
}
