/*
 * Builds the shortcut grid as a list of horizontal rows filled with centred TextView entries taken
 * from ENTRIES. getViews builds the rows lazily and caches them. refresh rebuilds them with the
 * current theme colours and drawables, then notifies the adapter so it rebinds. release drops the
 * context, adapter and cache, after which getViews builds and caches an empty list, because
 * buildRows returns nothing without a context.
 */
package com.jalnolin.clean.ui.topclassify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The category shortcuts of a page (the home page's grid): one entry per file category, four per
 * row; tapping an entry opens the category.
 */
public class TopClassifyController {
    private static final int PER_ROW = 4;

    /** Category path, title, icon. */
    private static final Object[][] ENTRIES = {
            {"pic://", R.string.category_picture, R.drawable.format_picture},
            {"music://", R.string.category_music, R.drawable.format_music},
            {"video://", R.string.category_video, R.drawable.format_video},
            {"book://", R.string.category_book, R.drawable.format_text},
            {"app://", R.string.category_app, R.drawable.format_app},
            {"apk://", R.string.category_apk, R.drawable.format_apk},
            {"archive://", R.string.category_archive, R.drawable.format_zip},
            {"analysis://", R.string.home_analysis_block_title_default, R.drawable.icon_app_disk},
            {"encrypt://", R.string.category_encrypt, R.drawable.format_unkown},
    };

    private Context context;
    private RecyclerView.Adapter<?> adapter;
    private List<View> views;

    /**
     * pageKey is not stored.
     */
    public TopClassifyController(String pageKey, Context context, RecyclerView.Adapter<?> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /** The rows of entries, built once. */
    public List<View> getViews() {
        // The first call builds the rows, and later calls return the same View objects.
        if (views == null) {
            views = buildRows();
        }
        return views;
    }

    /** Rebuilds the entries (e.g. after the theme changed) and tells the adapter. */
    public void refresh() {
        // After release there is nothing to build with, so the cached views are left as they are.
        if (context == null) {
            return;
        }
        views = buildRows();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void release() {
        views = null;
        adapter = null;
        context = null;
    }

    private List<View> buildRows() {
        List<View> rows = new ArrayList<>();
        if (context == null) {
            return rows;
        }
        // Index 0 always starts a row, so row is set before the first addView below.
        LinearLayout row = null;
        for (int i = 0; i < ENTRIES.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.add(row);
            }
            // Zero width with weight 1 splits each row evenly among its four cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            row.addView(createEntry((String) ENTRIES[i][0], (Integer) ENTRIES[i][1], (Integer) ENTRIES[i][2]), lp);
        }
        if (row != null) {
            // With 9 entries the last row holds 9 % 4 = 1 entry, so i runs over 1, 2 and 3 and
            // adds three empty weighted spacers. This keeps that entry as wide as the others. When
            // the count divides by 4 the loop starts at 0 and adds nothing.
            for (int i = ENTRIES.length % PER_ROW; i > 0 && i < PER_ROW; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
            }
        }
        return rows;
    }

    private View createEntry(final String path, int titleRes, int iconRes) {
        TextView entry = new TextView(context);
        // Only vertical padding is set, because the width comes from the row's weights.
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        entry.setPadding(0, pad, 0, pad);
        entry.setGravity(Gravity.CENTER);
        entry.setText(titleRes);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        entry.setTextColor(ThemeManager.getInstance().getMainTextColor());
        // The icon gets explicit bounds because setCompoundDrawables draws with the drawable's own
        // bounds. A null icon leaves the entry as text only.
        Drawable icon = ThemeManager.getInstance().getDrawable(iconRes);
        if (icon != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
            icon.setBounds(0, 0, size, size);
        }
        entry.setCompoundDrawables(null, icon, null, null);
        entry.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.dp_4));
        entry.setBackgroundResource(R.drawable.background_content_grid);
        entry.setFocusable(true);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analysis entry only reports an event and opens no path. Every other entry
                // opens its path in the running activity, or does nothing when there is no
                // activity.
                FileExplorerActivity activity = FileExplorerActivity.getInstance();
                if ("analysis://".equals(path)) {
                    // the storage analysis, as the home block's Analyze button opens it
                    controlfile.AnalysisBlock.reportAnalysisEvent("hp_click_analyze");
                } else if (activity != null) {
                    activity.openPath(path);
                }
            }
        });
        return entry;
    }
}
