/*
 * Lists the entries that HideList reports as hidden and lets the user restore one, restore all of
 * them from a menu item, or open one, which hands its real path back to the calling activity. Each
 * row's two buttons carry the row's array index as their tag, or -1 for a row with no real entry.
 * The two click listeners use that tag to index hiddenItems. After any restore, the list is
 * re-read from HideList and a fresh adapter is installed, so hiddenItems and the adapter's array
 * always hold the same entries in the same order. When nothing is left, a single placeholder entry
 * with a null path is shown instead.
 */
package com.jalnolin.clean.pop.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.HideList;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileKind;

import controlfile.BaseActivity;
import controlfile.ComponentBinder;
import controlfile.AppMenuItem;

import java.util.List;

public class HideListActivity extends BaseActivity {

    /**
     * Array the click listeners index by button tag; it is replaced after every restore so its
     * positions match the adapter in use.
     */
    private HideList.HiddenEntry[] hiddenItems = null;

    private ListView listView = null;

    private HideList.HiddenEntry selectedItem = null;

    /**
     * Set to true whenever a single or bulk restore runs.
     */
    private boolean dataChanged = false;

    private HideListAdapter adapter;
    private ThemeManager theme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.location_hidelist);

        setTitle(R.string.location_hidelist);
        setContentView(R.layout.gesture_manage_activity);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.float_label).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listview);
        theme = ThemeManager.getInstance();

        listView.setDivider(new ColorDrawable(theme.getColor(R.color.es_base_divider_color)));
        // The divider height comes from a dimension resource, so it scales with screen density
        // instead of being a fixed pixel count.
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen
                .dp_0_5));

        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(R.string.hide_list_empty);
        // AdapterView shows this view while the list has no adapter or an empty one, which is the
        // case on first open when nothing is hidden.
        listView.setEmptyView(empty);

        hiddenItems = HideList.getHiddenEntries();
        // On first load no adapter is set when the list is empty, so the empty view shows rather
        // than the placeholder row the restore handlers use.
        if (hiddenItems != null && hiddenItems.length != 0) {
            adapter = new HideListAdapter(this, R.layout.hidelist_item, hiddenItems);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, so the caller receives the default
        // cancelled result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * custom list item adapter
     */
    public class HideListAdapter extends ArrayAdapter<HideList.HiddenEntry> {

        /**
         * The array passed to the superclass is kept so getView can read entries by position
         * directly.
         */
        private HideList.HiddenEntry[] items;

        public HideListAdapter(Context context, int textViewResourceId, HideList.HiddenEntry[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = ThemedLayoutInflater.from(this.getContext())
                        .inflate(R.layout.hidelist_item, null);
                view.setFocusable(false);
            }

            // Both listeners are shared by every row and are reattached on each bind; the row is
            // told apart only by the tag set further down.
            Button btnDelete = (Button) view.findViewById(R.id.hidelist_delete);
            btnDelete.setText(R.string.action_restore);
            btnDelete.setOnClickListener(restoreClickListener);
            Button btnOpen = (Button) view.findViewById(R.id.hidelist_open);

            btnOpen.setText(R.string.action_open);
            btnOpen.setOnClickListener(openClickListener);

            // A position outside the array leaves entry null, and both buttons then get the -1
            // tag.
            HideList.HiddenEntry entry = null;
            try {
                entry = items[position];
            } catch (Exception e) {

            }

            if (entry != null)
            {

                ImageView icon = (ImageView) view.findViewById(R.id.hidelist_item_icon);
                TextView name = (TextView) view.findViewById(R.id.hidelist_item_name);

                TextView path = (TextView) view.findViewById(R.id.hidelist_item_path);

                // A null path marks the placeholder row built by the restore handlers once nothing
                // remains hidden.
                if (entry.path != null)//file list is not empty
                {
                    // These views are made visible again because a recycled view may have been
                    // hidden by the placeholder branch.
                    btnDelete.setVisibility(View.VISIBLE);
                    path.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);

                    Drawable dr = null;
                    try {
                        if (entry.isDir) {
                            // The icon is looked up through ComponentBinder after binding it to
                            // the file explorer instance. Folders use the folder type key and
                            // files use their detected file type. Any exception leaves dr null.
                            ComponentBinder.bind(
                                    FileExplorerActivity.getInstance());
                            dr = ComponentBinder.getDrawable(FileKind.FOLDER.getTypeKey());
                        } else {
                            ComponentBinder.bind(FileExplorerActivity.getInstance());
                            dr = ComponentBinder.getDrawable(String.valueOf(FileTypeUtil.getFileType(entry.path)));
                        }
                    } catch (Exception e) {

                    }

                    // If no drawable was found, a bundled folder or unknown-format image is used
                    // as a fallback.
                    if (dr != null) {
                        icon.setImageDrawable(dr);
                    } else if (entry.isDir) {
                        icon.setImageResource(R.drawable.format_folder);
                    } else {
                        icon.setImageResource(R.drawable.format_unkown);
                    }

                    //set texts
                    String sName = PathUtils.getFileName(entry.path);
                    // When PathUtils yields no file name, "/" is shown instead.
                    name.setText(sName == null ? "/" : sName);

                    path.setVisibility(View.VISIBLE);
                    // The second line shows the entry's location in display form, not its path.
                    path.setText(PathUtils.toDisplayPath(entry.location));


                    // The position stored here is what the listeners use to index hiddenItems.
                    btnDelete.setTag(position);
                    btnOpen.setTag(position);
                } else//empty item
                {
                    btnDelete.setVisibility(View.GONE);
                    btnOpen.setVisibility(View.GONE);

                    icon.setVisibility(View.GONE);
                    path.setVisibility(View.GONE);

                    name.setText(R.string.hide_list_empty);

                    name.setGravity(Gravity.CENTER);
                    ViewGroup.LayoutParams lp = name.getLayoutParams();
                    // Sizes are scaled from the icon's layout height relative to 36. For example,
                    // a 72 px icon gives scale 2, a name height of 86 px and a bottom padding of
                    // 10 px.
                    double scale = (icon.getLayoutParams()).height / 36d;
                    lp.height = (int) (43d * scale);
                    name.setLayoutParams(lp);
                    name.setPadding(0, 0, 0, (int) (scale * 5d));

                    // A -1 tag makes both listeners return without doing anything.
                    btnDelete.setTag(-1);
                    btnOpen.setTag(-1);
                }
            } else {
                btnDelete.setTag(-1);
                btnOpen.setTag(-1);
            }
            view.setBackgroundColor(Color.TRANSPARENT);
            return view;
        }
    }

    public View.OnClickListener restoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rows with no real entry carry -1 and are ignored.
            int pos = (Integer) v.getTag();
            if (pos == -1)
                return;
            // The scroll state is saved before the adapter is replaced, so the list can be put
            // back at the same place after rebinding.
            Parcelable p = listView.onSaveInstanceState();
            HideList.HiddenEntry entry = null;
            entry = hiddenItems[pos];

            dataChanged = true;

            // The entry is restored by its path, and the list is then re-read so the indexes stay
            // in step with HideList.
            HideList.restore(entry.path);
            hiddenItems = HideList.getHiddenEntries();

            // When nothing remains hidden, a one-item array with a null path makes getView draw
            // the centred empty message.
            if (hiddenItems == null || hiddenItems.length == 0) {
                HideList.HiddenEntry[] items = new HideList.HiddenEntry[1];
                items[0] = new HideList.HiddenEntry(null, false, null);

                adapter = new HideListAdapter(HideListActivity.this, R.layout.hidelist_item, items);
            } else {
                adapter = new HideListAdapter(HideListActivity.this, R.layout.hidelist_item,
                        hiddenItems);
            }

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            try {
                listView.onRestoreInstanceState(p);//restore position
            } catch (Exception e) {

            }
            // A failed refresh is ignored; needsRefresh is cleared only if refresh returns
            // normally.
            try {
                HideList.refresh();
                HideList.needsRefresh = false;
            } catch (Exception e) {

            }

        }
    };

    public View.OnClickListener openClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            if (pos == -1)
                return;

            // Stored as selectedItem, then resolved to its real location through HideList.
            selectedItem = hiddenItems[pos];
            String path = HideList.getRealPath(selectedItem.path);
            // If no real path is found, the activity finishes without setting a result.
            if (path != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the resolved path under "path" and the folder flag under
                // "isDir".
                bundle.putString("path", path);
                bundle.putBoolean("isDir", selectedItem.isDir);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
            }
            HideListActivity.this.finish();
        }

    };

    @Override
    protected void addMenuItems(List<AppMenuItem> menus) {

        // Adds a toolbar entry that restores every hidden item at once.
        menus.add(new AppMenuItem(R.drawable.toolbar_restore,
                R.string.hide_list_restore_all).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Does nothing when there are no entries to restore.
                if (hiddenItems != null && hiddenItems.length > 0) {
                    dataChanged = true;
                    HideList.restoreAll();

                    boolean refreshed = false;
                    try {
                        HideList.refresh();
                        HideList.needsRefresh = false;
                        refreshed = true;
                    } catch (Exception e) {

                    }

                    // Re-read after the refresh so the rebuilt adapter reflects what remains,
                    // possibly nothing.
                    hiddenItems = HideList.getHiddenEntries();

                    if (hiddenItems == null || hiddenItems.length == 0) {
                        HideList.HiddenEntry[] items = new HideList.HiddenEntry[1];
                        items[0] = new HideList.HiddenEntry(null, false, null);

                        adapter = new HideListAdapter(HideListActivity.this,
                                R.layout.hidelist_item, items);
                    } else {
                        adapter = new HideListAdapter(HideListActivity.this,
                                R.layout.hidelist_item, hiddenItems);
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The confirmation toast appears only when the refresh completed without an
                    // exception.
                    if (refreshed) {
                        ToastUtils.show(HideListActivity.this, R.string.hidelist_clean, Toast.LENGTH_LONG);
                    }
                }

                // Returning false reports the click as not consumed by this listener.
                return false;
            }

        }));
    }
}
