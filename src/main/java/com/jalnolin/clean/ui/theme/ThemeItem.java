package com.jalnolin.clean.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.io.File;

/**
 * A theme: the app's own look or an installed theme package whose resources override the app's
 * by name.
 */
public class ThemeItem {
    public String packageName;
    public int versionCode;
    public String themeKey;
    public String name;

    private Context themeContext;

    /** A context on the theme package's resources (the app's own context for the app itself). */
    public Context createContext(Context context) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            themeContext = context;
        } else {
            try {
                themeContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                themeContext = context;
            }
        }
        return themeContext;
    }

    public void apply(Context context) {
        if (themeContext == null) {
            createContext(context);
        }
        if (name == null && themeContext != null) {
            name = themeContext.getApplicationInfo().loadLabel(themeContext.getPackageManager()).toString();
        }
    }

    public void release() {
        themeContext = null;
    }

    private boolean isOwn() {
        return packageName == null
                || packageName.equals(FileExplorerApplication.getInstance().getPackageName());
    }

    private int themeColor(String colorName) {
        if (themeContext == null || isOwn()) {
            return Integer.MIN_VALUE;
        }
        Resources r = themeContext.getResources();
        int id = r.getIdentifier(colorName, "color", packageName);
        return id != 0 ? r.getColor(id) : Integer.MIN_VALUE;
    }

    /** The text colour the user chose, else the theme's; Integer.MIN_VALUE when neither sets it. */
    public int getMainTextColor() {
        int custom = getCustomColor(2);
        return custom != Integer.MIN_VALUE ? custom : themeColor("main_content_text");
    }

    public int getAccessTextColor() {
        return themeColor("access_text");
    }

    public boolean hasDrawable(Context context, String drawableName, boolean checkPackage) {
        Context tc = themeContext != null ? themeContext : createContext(context);
        if (checkPackage && isOwn()) {
            return false;
        }
        return tc.getResources().getIdentifier(drawableName, "drawable", tc.getPackageName()) != 0;
    }

    /** Name of the folder icon a custom theme sets; none for package themes. */
    public String getIconName() {
        return loadCustom().getProperty("icon_name");
    }

    /** Stores the folder icon (a drawable name) chosen in ThemeFolderActivity. */
    public boolean setIconName(String iconName) {
        return setCustom("icon_name", iconName);
    }

    /** Custom colour set in ThemeColorActivity (which: 1 background .. 5 navigation text), or Integer.MIN_VALUE. */
    public int getCustomColor(int which) {
        String v = loadCustom().getProperty("color_" + which);
        return v == null ? Integer.MIN_VALUE : (int) Long.parseLong(v);
    }

    public boolean setCustomColor(int which, int color) {
        return setCustom("color_" + which, Integer.toString(color));
    }

    private java.util.Properties loadCustom() {
        java.util.Properties p = new java.util.Properties();
        File f = new File(getDirectory(), "custom.properties");
        if (f.exists()) {
            try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
                p.load(in);
            } catch (java.io.IOException e) {
                // unreadable: treated as no custom values
            }
        }
        return p;
    }

    private boolean setCustom(String key, String value) {
        java.util.Properties p = loadCustom();
        p.setProperty(key, value);
        File dir = new File(getDirectory());
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, "custom.properties"))) {
            p.store(out, null);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** A theme is custom once the user has edited it on the device (colours, folder look, background image). */
    public boolean isCustom() {
        return new File(getDirectory(), "custom.properties").exists()
                || new File(getDirectory(), "background_v.dat").exists();
    }

    /** The user's background: the cropped image for the orientation, else the chosen colour; null when none. */
    public Drawable getCustomBackground(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        File image = new File(getDirectory(), landscape ? "background_h.dat" : "background_v.dat");
        if (image.exists()) {
            return new BitmapDrawable(context.getResources(), image.getPath());
        }
        int color = getCustomColor(1);
        return color != Integer.MIN_VALUE ? new ColorDrawable(color) : null;
    }

    public boolean isNaviCustomizable() {
        return isCustom();
    }

    /** The theme's drawable of the same name as the app resource id, or null. */
    public Drawable getDrawable(Context context, int id) {
        if (isOwn()) {
            return null;
        }
        Context own = FileExplorerApplication.getInstance();
        Context tc = themeContext != null ? themeContext : createContext(own);
        String entry = own.getResources().getResourceEntryName(id);
        int themed = tc.getResources().getIdentifier(entry, "drawable", tc.getPackageName());
        return themed != 0 ? tc.getResources().getDrawable(themed) : null;
    }

    /** Makes this theme the active one again. */
    public boolean recover(Activity activity) {
        for (String custom : new String[] {"custom.properties", "background_v.dat", "background_h.dat"}) {
            new File(getDirectory(), custom).delete();
        }
        return ThemeManager.getInstance().selectThemePackage(packageName);
    }

    /** Folder for this theme's own files (custom backgrounds), ending with '/'. */
    public String getDirectory() {
        File base = FileExplorerApplication.getInstance().getFilesDir();
        return base.getAbsolutePath() + "/themes/" + packageName + "/";
    }
}
