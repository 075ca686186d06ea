package controlfile;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.jalnolin.clean.ui.theme.ThemeManager;

/**
 * A themed screen that installs its own toolbar (initToolbar), may hide the title bar and may ask
 * for a light status bar.
 */
public abstract class ThemedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldShowTitleBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (shouldUseLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The screen's action bar, set up from its layout; by default the window's own. */
    protected ActionBar initToolbar() {
        return super.createDiskAnalysisShortcut();
    }

    @Override
    protected ActionBar createDiskAnalysisShortcut() {
        return initToolbar();
    }

    public ThemeManager getThemeHelper() {
        return getThemeManager();
    }

    protected boolean shouldShowTitleBar() {
        return true;
    }

    protected boolean shouldUseLightStatusBar() {
        return false;
    }
}
