/*
 * Shows a grid of fixed colour swatches and writes the tapped one into the chosen ThemeItem's
 * custom colour slot, then finishes with RESULT_OK. If the save fails, a toast appears and the
 * screen stays open. The theme is looked up by index in ThemeManager's shared list, so that list
 * must be filled before this screen opens. ThemeFolderActivity reuses createGrid for its icon
 * grid.
 */
package com.jalnolin.clean.ui.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.BaseAdapter;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

/**
 * Picks one colour of a theme. Extras: "theme_data_index" (index in ThemeManager.getThemes()) and
 * "set_what_color": 1 background, 2 text, 3 navigation tab, 4 navigation area, 5 navigation text.
 * A pick is stored in the theme and answers RESULT_OK.
 */
public class ThemeColorActivity extends AppCompatActivity {
    /**
     * These are opaque ARGB values. A tapped cell's position indexes this array directly, because
     * the adapter's count is its length.
     */
    static final int[] COLORS = {
            0xFFFFFFFF, 0xFFF5F5F5, 0xFF9E9E9E, 0xFF424242, 0xFF000000, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF607D8B};
    /**
     * Indexed by which - 1, so which 1 gives the background title and 5 the navigation text title.
     */
    private static final int[] TITLES = {R.string.theme_bg_color, R.string.theme_text_color,
            R.string.theme_navi_tab_color, R.string.theme_navi_content_color, R.string.theme_navi_text_color};

    private ThemeItem theme;
    private int which;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        which = getIntent().getIntExtra("set_what_color", 0);
        int index = getIntent().getIntExtra("theme_data_index", -1);
        List<ThemeItem> themes = ThemeManager.getInstance().getThemes();
        // A missing or out-of-range extra closes the screen before any view is set. For example,
        // which 0 (the default when the extra is absent) or index -1 both end here.
        if (which < 1 || which > TITLES.length || themes == null || index < 0 || index >= themes.size()) {
            finish();
            return;
        }
        theme = themes.get(index);
        setTitle(TITLES[which - 1]);

        GridView grid = createGrid(this, R.id.theme_color_grid, 56, COLORS, false);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // setCustomColor writes "color_<which>" into the theme's custom.properties and returns
            // false only when that write throws.
            if (theme.setCustomColor(which, COLORS[position])) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.theme_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(grid);
    }

    /** A grid of square cells dp wide, one per value: a colour, or with images a drawable. */
    static GridView createGrid(final Activity activity, int id, int dp, final int[] values, final boolean images) {
        // Converts dp to pixels: 56dp at density 2.0 gives 112px. That value is used as the column
        // width and as each cell's width and height.
        final int size = (int) (dp * activity.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(activity);
        grid.setId(id);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return values.length;
            }

            @Override
            public Object getItem(int position) {
                return values[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view can be cast safely because this adapter only ever creates
                // ImageViews.
                ImageView v = convertView != null ? (ImageView) convertView : new ImageView(activity);
                v.setLayoutParams(new AbsListView.LayoutParams(size, size));
                if (images) {
                    v.setImageResource(values[position]);
                } else {
                    v.setBackgroundColor(values[position]);
                }
                return v;
            }
        });
        return grid;
    }
}
