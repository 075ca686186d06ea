/*
 * Shows a grid of three folder icons for the theme at "theme_data_index" in ThemeManager's shared
 * list, reusing ThemeColorActivity.createGrid with images on and 72dp cells. A tap stores the
 * icon's resource entry name through ThemeItem.setIconName, and a failed save shows a toast and
 * keeps the screen open.
 */
package com.jalnolin.clean.ui.theme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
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

        GridView grid = ThemeColorActivity.createGrid(this, R.id.theme_folder_grid, 72, ICONS, true);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // getResourceEntryName turns ICONS[position] into its name. The name stays valid where
            // a generated resource id number may not.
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
