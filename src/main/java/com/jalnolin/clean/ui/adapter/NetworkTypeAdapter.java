/*
 * Backs a grid of cloud drive types from three parallel arrays. The type names are given to
 * ArrayAdapter as its items, and the titles and icons are looked up by the same position. getView
 * fills each cell from them, and the public getters let the chooser read the same values for a
 * tapped position.
 */
package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The cells of the "add cloud drive" grid: one per cloud drive type, each with its icon, its
 * title and the net type name the chooser acts on.
 */
public class NetworkTypeAdapter extends ArrayAdapter<String> {
    /**
     * All three arrays must keep the same order and length. Adding a type means adding its title
     * and its icon at the same index.
     */
    private static final String[] TYPES = {"pcs", "dropbox", "box", "onedrive", "gdrive", "megacloud",
            "yandex", "s3", "sugarsync", "mediafire"};
    private static final int[] TITLES = {R.string.net_type_pcs, R.string.net_type_dropbox, R.string.net_type_box,
            R.string.net_type_onedrive, R.string.net_type_gdrive, R.string.net_type_megacloud,
            R.string.net_type_yandex, R.string.net_type_s3, R.string.net_type_sugarsync,
            R.string.net_type_mediafire};
    private static final int[] ICONS = {R.drawable.net_type_pcs, R.drawable.net_type_dropbox, R.drawable.net_type_box,
            R.drawable.net_type_onedrive, R.drawable.net_type_gdrive, R.drawable.net_type_megacloud,
            R.drawable.net_type_yandex, R.drawable.net_type_s3, R.drawable.net_type_sugarsync,
            R.drawable.net_type_mediafire};

    public NetworkTypeAdapter(Context context) {
        // Passing TYPES makes the item count equal its length and getItem(i) return the type name.
        // getView inflates its cell itself rather than relying on ArrayAdapter's binding.
        super(context, R.layout.net_type_grid_item, TYPES);
    }

    /**
     * A position outside 0 to 9 throws ArrayIndexOutOfBoundsException, as do the other two
     * getters.
     */
    public String getTitle(int position) {
        return getContext().getString(TITLES[position]);
    }

    public int getIconRes(int position) {
        return ICONS[position];
    }

    public String getNetType(int position) {
        return TYPES[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.net_type_grid_item, parent, false);
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(getIconRes(position));
        ((TextView) cell.findViewById(R.id.label)).setText(getTitle(position));
        return cell;
    }
}
