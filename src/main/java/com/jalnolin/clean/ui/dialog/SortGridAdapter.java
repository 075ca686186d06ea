package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The cells of the three-column sort grid (name, size, date): the first row ascending, the
 * second descending.
 */
class SortGridAdapter extends BaseAdapter {
    private static final int COLUMNS = 3;
    private static final int[] LABELS = {R.string.sort_by_name, R.string.sort_by_size, R.string.sort_by_date};

    private final Context context;

    SortGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return COLUMNS * 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The dialog hands in the cell of its grid layout to bind.
        View cell = convertView;
        boolean ascending = position < COLUMNS;
        ImageView icon = (ImageView) cell.findViewById(R.id.icon);
        TextView label = (TextView) cell.findViewById(R.id.label);
        if (icon != null) {
            icon.setImageResource(ascending ? R.drawable.sort_ascending : R.drawable.sort_descending);
        }
        if (label != null) {
            label.setText(context.getString(LABELS[position % COLUMNS]) + " "
                    + context.getString(ascending ? R.string.sort_ascending : R.string.sort_descending));
        }
        return cell;
    }
}
