/*
 * Builds one horizontal row of five cells, each an icon label above a count, and caches the row
 * for reuse. TYPES, TITLES and ICONS are parallel arrays read by the same index, so they must keep
 * the same length and order. counts holds the latest numbers and countViews maps each type to its
 * count text. showCount runs both when a cell is made and when numbers arrive, so updateCounts
 * works before or after the row exists.
 */
package com.jalnolin.clean.ui.topclassify;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The row of transfer categories (1 app, 2 image, 3 music, 4 video, 5 other), each with its count
 * of new files; a tap opens that category in the current page.
 */
public class TopClassifyManager {
    private static final int[] TYPES = {1, 2, 3, 4, 5};
    private static final int[] TITLES = {R.string.transfer_classify_app, R.string.transfer_classify_image,
            R.string.transfer_classify_music, R.string.transfer_classify_video, R.string.transfer_classify_other};
    private static final int[] ICONS = {R.drawable.transfer_classify_app, R.drawable.transfer_classify_image,
            R.drawable.transfer_classify_music, R.drawable.transfer_classify_video, R.drawable.transfer_classify_other};

    private final Context context;
    private final String basePath;
    /**
     * The map is filled by buildRow and is empty until the row is first built.
     */
    private final Map<Integer, TextView> countViews = new HashMap<Integer, TextView>();
    private final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
    private View row;

    /**
     * config is not stored.
     */
    public TopClassifyManager(String basePath, Context context, Object config) {
        this.basePath = basePath;
        this.context = context;
    }

    public List<View> getClassifyItems() {
        if (row == null) {
            // The row is built on the first call. Later calls detach it from a LinearLayout parent
            // so the caller can add it again. A parent of any other ViewGroup type is left
            // attached.
            row = buildRow();
        } else if (row.getParent() instanceof LinearLayout) {
            ((LinearLayout) row.getParent()).removeView(row);
        }
        List<View> items = new ArrayList<View>();
        items.add(row);
        return items;
    }

    private View buildRow() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            // title is used both as the label and as the last part of the group path opened on
            // tap.
            final String title = context.getString(TITLES[i]);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            TextView label = new TextView(context);
            label.setText(title);
            label.setGravity(Gravity.CENTER);
            label.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
            TextView count = new TextView(context);
            count.setGravity(Gravity.CENTER);
            countViews.put(type, count);
            // Applies any count that arrived before the row was built.
            showCount(type);
            cell.addView(label);
            cell.addView(count);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileExplorerActivity activity = FileExplorerActivity.getInstance();
                    // A tap does nothing when there is no activity instance or it has no current
                    // page.
                    BaseCategoryView page = activity == null ? null : activity.getCurrentPage();
                    if (page != null) {
                        page.openFolder(new TopClassifyGroup("filesend://" + basePath + title, type));
                    }
                }
            });
            layout.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return layout;
    }

    private void showCount(int type) {
        TextView v = countViews.get(type);
        if (v == null) {
            return;
        }
        Integer n = counts.get(type);
        // A zero, negative or missing count hides the text with INVISIBLE rather than GONE, so the
        // cell keeps its height whether or not a number shows.
        if (n != null && n > 0) {
            v.setText(String.valueOf(n));
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /** The category row as a group of a list header (the same row for every key). */
    public ClassifyGroup getGroup(String key) {
        // key is not used, so every call wraps the same cached row.
        return new ClassifyGroup(context.getString(R.string.classify_all), getClassifyItems());
    }

    public void updateCounts(Map<Integer, Integer> newCounts) {
        // New values overwrite old ones for each type. Types missing from newCounts keep their
        // earlier counts, and only the types passed in are redrawn.
        counts.putAll(newCounts);
        for (Integer type : newCounts.keySet()) {
            showCount(type);
        }
    }
}
