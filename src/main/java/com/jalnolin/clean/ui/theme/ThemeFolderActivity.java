package com.jalnolin.clean.ui.theme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

/**
 * Picks the folder icon of a theme (extra "theme_data_index"). The choice is stored in the theme
 * as a drawable name (ThemeManager.getThemeIconId reads it) and answers RESULT_OK.
 */
public class ThemeFolderActivity extends AppCompatActivity {
    static final int[] ICONS = {R.drawable.format_folder, R.drawable.none_folder, R.drawable.icon_folder_shortcut};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = getIntent().getIntExtra("theme_data_index", -1);
        List<ThemeItem> themes = ThemeManager.getInstance().getThemes();
        if (themes == null || index < 0 || index >= themes.size()) {
            finish();
            return;
        }
        final ThemeItem theme = themes.get(index);
        setTitle(R.string.theme_folder_appearance);

        final int size = (int) (72 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(this);
        grid.setId(R.id.theme_folder_grid);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ICONS.length;
            }

            @Override
            public Object getItem(int position) {
                return ICONS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView v = convertView != null ? (ImageView) convertView : new ImageView(ThemeFolderActivity.this);
                v.setLayoutParams(new AbsListView.LayoutParams(size, size));
                v.setImageResource(ICONS[position]);
                return v;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (theme.setIconName(getResources().getResourceEntryName(ICONS[position]))) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.theme_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(grid);
    }
}
