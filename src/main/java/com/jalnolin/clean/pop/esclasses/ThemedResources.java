package com.jalnolin.clean.pop.esclasses;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.ResourcesImpl;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.DisplayAdjustments;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.ui.theme.ThemeItem;
import com.jalnolin.clean.ui.theme.ThemeManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's resources as activities see them: the chosen app language applied over the system
 * configuration, and drawables taken from the active theme package where it has them.
 */
public class ThemedResources extends Resources {

    private static final Map<Resources, WeakReference<ThemedResources>> wrappers = new WeakHashMap<>();

    private final Resources base;

    /** As the public constructor, with the base's class loader (drawable classes by name) and an own configuration. */
    private ThemedResources(Resources base) {
        super(base.getClassLoader());
        setImpl(new ResourcesImpl(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration(), new DisplayAdjustments()));
        this.base = base;
    }

    /** One wrapper per base Resources; a wrapper given again is returned as it is. */
    public static ThemedResources wrap(Resources resources) {
        if (resources instanceof ThemedResources) {
            return (ThemedResources) resources;
        }
        synchronized (wrappers) {
            WeakReference<ThemedResources> ref = wrappers.get(resources);
            ThemedResources wrapped = ref != null ? ref.get() : null;
            if (wrapped == null) {
                wrapped = new ThemedResources(resources);
                wrapped.refresh();
                wrappers.put(resources, new WeakReference<>(wrapped));
            }
            return wrapped;
        }
    }

    public Resources getBaseResources() {
        return base;
    }

    /** Takes over the base configuration again, with the app language applied. */
    @SuppressWarnings("deprecation")
    public void refresh() {
        Configuration config = new Configuration(base.getConfiguration());
        try {
            LocaleUtil.applyLocale(config);
        } catch (RuntimeException ignored) {
            // settings not readable yet: system language
        }
        updateConfiguration(config, base.getDisplayMetrics());
    }

    /** The active theme package's drawable of the same name, else the app's own. */
    public Drawable getThemedDrawable(int id, Theme theme) {
        Drawable themed = themeDrawable(id);
        if (themed != null) {
            return themed;
        }
        return theme != null ? getDrawable(id, theme) : getDrawable(id);
    }

    /** Raw resource stream; the theme package's own file is not read raw. */
    public InputStream openThemedRawResource(int id, TypedValue value) {
        return openRawResource(id, value);
    }

    private Drawable themeDrawable(int id) {
        if (FileExplorerApplication.getInstance() == null) {
            return null;
        }
        ThemeManager manager = ThemeManager.getInstance();
        ThemeItem item = manager.getCurrentTheme();
        if (item == null || manager.isOwnTheme()) {
            return null;
        }
        try {
            return item.getDrawable(manager.getThemeContext(), id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
