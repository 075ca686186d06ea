/*
 * Shows a list of four themes: the app's own look plus three keyed theme packages. On first open
 * it seeds ThemeManager's shared theme list in the same order, so a row's position doubles as an
 * index into that list. A tap turns the position into a package and asks ThemeManager to select
 * it; on success the screen finishes with RESULT_OK. A long press passes the position as
 * "theme_data_index" to ModifyThemeActivity.
 */
package com.jalnolin.clean.ui.theme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The theme list: the app's own look and the theme packages (dawn, summer, dark). Picking an
 * installed one applies it and returns RESULT_OK.
 */
public class ThemeActivity extends AppCompatActivity {
    /**
     * THEME_KEYS and THEME_NAMES are parallel arrays, and index i of each matches list row i. A
     * null key stands for the app's own look and resolves to getPackageName().
     */
    private static final String[] THEME_KEYS = {null, "lock_dawn_theme", "lock_summer_theme", "lock_theme"};
    private static final int[] THEME_NAMES = {R.string.theme_default, R.string.scene_unlock_dawn_theme_card_title,
            R.string.scene_unlock_summer_theme_card_title, R.string.scene_unlock_theme_card_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_theme);
        ListView list = new ListView(this);
        list.setId(R.id.theme_list);
        String[] names = new String[THEME_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(THEME_NAMES[i]);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The list is seeded only when ThemeManager has none yet, so an existing list is kept. Its
        // order must still match THEME_KEYS, or the position sent as "theme_data_index" points at
        // the wrong theme.
        if (ThemeManager.getInstance().getThemes() == null) {
            java.util.List<ThemeItem> themes = new java.util.ArrayList<>();
            for (int i = 0; i < THEME_KEYS.length; i++) {
                ThemeItem theme = new ThemeItem();
                theme.themeKey = THEME_KEYS[i];
                theme.packageName = THEME_KEYS[i] == null ? getPackageName() : ThemeManager.getInstance().getThemePackage(THEME_KEYS[i]);
                theme.name = names[i];
                themes.add(theme);
            }
            ThemeManager.getInstance().setThemes(themes);
        }
        // A long press opens the theme's customisation (colours, background image, folder look).
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            android.content.Intent intent = new android.content.Intent(this, ModifyThemeActivity.class);
            intent.putExtra("theme_data_index", position);
            startActivityForResult(intent, 4133);
            return true;
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String key = THEME_KEYS[position];
            String pkg = key == null ? getPackageName() : ThemeManager.getInstance().getThemePackage(key);
            if (ThemeManager.getInstance().selectThemePackage(pkg)) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.theme_not_installed, Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(list);
    }
}
