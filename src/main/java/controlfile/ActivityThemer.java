/*
 * Sets an activity's status bar to the theme colour ThemeManager gives for the action bar
 * background.
 */
package controlfile;

import android.app.Activity;
import android.os.Build;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.theme.ThemeManager;

/**
 * Colours an activity's system bars from the active theme.
 */
public class ActivityThemer {
    public static void applyTheme(Activity activity) {
        // Window.setStatusBarColor exists from API 21; older versions keep their status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(
                    ThemeManager.getInstance().getThemeColor(R.color.c_es_actionbar_bg));
        }
    }
}
