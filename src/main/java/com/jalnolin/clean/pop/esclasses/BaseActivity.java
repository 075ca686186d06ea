/*
 * Base for the app's screens. It gates startup on runtime permissions and keeps a static list of
 * live activities, ordered by last create or resume. It also routes resources, layout inflation
 * and content views through theming wrappers. onCreate either sends the user to the splash screen
 * for permissions or registers the activity and applies the theme. onActivityResult recreates the
 * activity once that splash returns OK and otherwise forwards results to listeners registered
 * through addListener, while onResume moves the activity to the end of the list and may install a
 * disk analysis shortcut.
 */
package com.jalnolin.clean.pop.esclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.app.TransitActivity;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;
import com.jalnolin.clean.pop.app.shortcut.ShortcutHelper;
import com.jalnolin.clean.pop.app.shortcut.ShortcutManager;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.permission.runtime.PermissionChecker;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.ActivityThemer;
import controlfile.SceneHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements SceneHost {

    /**
     * Set only in onCreate after the permission check passes, so it stays false for an instance
     * that was redirected to the splash screen.
     */
    private boolean permissionGranted = false;

    /**
     * True only when permissions are held now and this instance also passed the check in onCreate,
     * so revoking them later turns it false again.
     */
    public boolean isPermissionGranted() {
        if (PermissionChecker.hasPermissions(this)) {
            return permissionGranted;
        }
        return false;
    }

    /**
     * Shared by all instances. onCreate and onResume append to the end, so the last element is the
     * most recently created or resumed activity, and onDestroy takes an instance out.
     */
    private final static List<Activity> activityStack = new ArrayList<>();

    /**
     * Receives every onActivityResult call except the permission splash's OK result, which
     * recreates the activity instead.
     */
    public interface ActivityResultListener {

        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Returns the last element, which onResume keeps as the most recently resumed activity, or
     * null when no activity is listed.
     */
    public static Activity getTopActivity() {
        synchronized (activityStack) {
            int size = activityStack.size();
            if (size > 0)
                return activityStack.get(size - 1);
            return null;
        }
    }

    /**
     * Finishes every listed activity except FileExplorerActivity instances and then empties the
     * list. A surviving FileExplorerActivity is listed again only when it next runs onResume.
     */
    public static void finishAllActivities() {
        for (Activity activity : activityStack) {
            if (activity != null && !(activity instanceof FileExplorerActivity)) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Returns the live list itself, not a copy, so callers see and can change the shared state.
     */
    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    @Override
    public synchronized Resources getResources() {
        return ThemedResources.wrap(super.getResources());
    }

    public Drawable getDrawableWithoutTheme(int resId) {
        //noinspection deprecation
        return getResources().getDrawable(resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (activityStack) {
            Iterator<Activity> it = activityStack.iterator();
            while (it.hasNext()) {
                if (it.next() == this) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            onPreCreate();
            getWindow().getDecorView();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Without permissions, the splash screen is started for result with request code 4148, and
        // this instance is neither listed nor themed. onActivityResult recreates it when that
        // request comes back with RESULT_OK.
        if (!com.permission.runtime.PermissionChecker.hasPermissions(this)) {

            Intent i = new Intent(this, NewSplashActivity.class);
            i.putExtra("key_from", "key_permission");
            startActivityForResult(i, 4148);
            return;
        }
        permissionGranted = true;
        ((ThemedResources) getResources()).refresh();
        synchronized (activityStack) {
            activityStack.add(this);
        }

        ActivityThemer.applyTheme(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after every onCreate, so the user's background replaces the window background set there.
        Drawable background = getThemeManager().getCurrentTheme() == null ? null
                : getThemeManager().getCurrentTheme().getCustomBackground(this);
        if (background != null) {
            getWindow().setBackgroundDrawable(background);
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        ActivityThemer.applyTheme(this);
    }

    protected void onPreCreate() {
    }

    @Override
    public void post(Runnable r) {
        runOnUiThread(r);
    }

    public void showToast(final String value) {
        showToastWithDuration(value, Toast.LENGTH_SHORT);
    }

    public void showToastResId(final int resId) {
        showToastResIdWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showToastResIdWithDuration(final int resId, final int duration) {
        showToastWithDuration(getString(resId), duration);
    }

    /**
     * Posts to the UI thread so the toast helpers can be called from worker threads. A resource id
     * is turned into text on the calling thread before posting.
     */
    public void showToastWithDuration(final String value, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(BaseActivity.this, value, duration);
            }
        });
    }

    @Override
    public void setContentView(int layoutResId) {
        getWindow().setContentView(layoutResId);
        // apply the theme to the inflated layout through the window's decor view
        new ThemeApplier(this).apply(layoutResId, getWindow().peekDecorView());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            ThemedResources.wrap(super.getResources()).refresh();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPermissionGranted()) return;
        synchronized (activityStack) {
            Iterator<Activity> it = activityStack.iterator();
            while (it.hasNext()) {
                if (it.next() == this) {
                    it.remove();
                    break;
                }
            }
            activityStack.add(this);
        }

        if (AppFlags.diskAnalysisShortcutEnabled) {
            createDiskAnalysisShortcut();
        }
    }

    /**
     * Installs the shortcut at most once per stored flag. The flag is checked first and written
     * only after installShortcut is called, while a refusal from canCreate leaves it unset so
     * later resumes try again.
     */
    private void createDiskAnalysisShortcut() {
        AdUnlockStore store = AdUnlockStore.getInstance();
        if (store.getBoolean("key_start_create_disk_analysis_shortcut", false)) {
            return;
        }

        if (!ShortcutManager.getInstance().canCreate(ShortcutManager.DISK_ANALYSIS)) {
            return;
        }
        Intent shortcutIntent = ShortcutHelper.createShortcutIntent(this, TransitActivity.class, ShortcutHelper.DISK_ANALYSIS);
        ShortcutHelper.installShortcut(this, shortcutIntent, getString(R.string.home_analysis_block_title_default),
                Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_app_disk));

        // mark disk analysis shortcut has been created
        store.putBoolean("key_start_create_disk_analysis_shortcut", true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            // treat the key event as consumed
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 4148) {
            recreate();
            return;
        }
        for (ActivityResultListener l : resultListeners) {
            l.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Duplicates are kept, and removeListener drops only the first equal entry, as
     * ArrayList.remove does.
     */
    final ArrayList<ActivityResultListener> resultListeners = new ArrayList<>();

    @Override
    public void addListener(ActivityResultListener l) {
        resultListeners.add(l);
    }

    @Override
    public void removeListener(ActivityResultListener l) {
        resultListeners.remove(l);
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (service instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) service;
            service = new ThemedLayoutInflater(inflater, this);
        }
        return service;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return getApplication().getSharedPreferences(name, mode);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }
}
