package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The cells of the sort grid: four columns (name, size, date, type), or the first three of them,
 * the first row ascending, the second descending. The cell of the current sort condition is shown
 * selected.
 */
public class SortAdapter extends BaseAdapter {
    private static final int[] LABELS = {R.string.sort_by_name, R.string.sort_by_size, R.string.sort_by_date, R.string.sort_by_type};

    private final Context context;
    private final int columns;
    private int sortCondition = -1;

    public SortAdapter(Context context) {
        this(context, LABELS.length);
    }

    protected SortAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
    }

    public void setSortCondition(int sortCondition) {
        this.sortCondition = sortCondition;
    }

    @Override
    public int getCount() {
        return columns * 2;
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
        // The dialogs hand in the cell of their grid layout to bind.
        View cell = convertView;
        boolean ascending = position < columns;
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(ascending ? R.drawable.sort_ascending : R.drawable.sort_descending);
        ((TextView) cell.findViewById(R.id.label)).setText(context.getString(LABELS[position % columns]) + " "
                + context.getString(ascending ? R.string.sort_ascending : R.string.sort_descending));
        cell.setSelected(position == sortCondition);
        return cell;
    }
}
