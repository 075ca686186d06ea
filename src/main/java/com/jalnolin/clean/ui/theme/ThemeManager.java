/*
 * Keeps one app-wide theme choice and serves drawables, colors and raw streams from it. On first
 * use getInstance builds the singleton, which reads the saved package name from UserSettings. If
 * that package is external, installed and meets ThemeCompat's minimum version code, it is applied;
 * otherwise the app's own package is selected. A folder drawable is then bound into
 * ComponentBinder. Applying a theme replaces themeContext, whose resources and package name later
 * lookups use, and when an external theme is active each app resource id is turned into its entry
 * name and resolved in the theme package, with a fallback to the app's own resources.
 */
package com.jalnolin.clean.ui.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.ThemeCompat;
import com.jalnolin.clean.pop.esclasses.ThemedResources;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileKind;

import controlfile.ComponentBinder;
import controlfile.DrawableTintHelper;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeManager {
	/**
	 * Maps lookup keys to theme package names; getThemeKey searches it in reverse, so a package
	 * that is not listed gets a null key.
	 */
	private static Map<String ,String> themePackages = new HashMap<>();
	static{
		themePackages.put("lock_dawn_theme" ,"com.jalnolin.clean.pop.dawn");
		themePackages.put("lock_summer_theme" ,"com.jalnolin.clean.pop.blue");
		themePackages.put("lock_theme" ,"com.jalnolin.clean.pop.dark");
	}
	
	/**
	 * Supplied through setThemes and null until then, which getCurrentThemeIndex,
	 * selectThemePackage and releaseThemes check for.
	 */
	private List<ThemeItem> themes;
	private ThemeItem currentTheme;
	
	/**
	 * Set only in loadSavedTheme; it decides whether getDrawable, getThemeColor and
	 * openDrawableStream resolve names in themeContext instead of reading context directly, and
	 * selecting a package later does not change it.
	 */
	private boolean usingExternalTheme;
	private Context context;
	/**
	 * Starts as the app context and is replaced by whatever ThemeItem.createContext returns for
	 * each applied theme.
	 */
	private Context themeContext;

	private static volatile ThemeManager instance = null;

	/**
	 * Cached dark-mode answer: -1 unknown, 0 light, 1 dark; being static it outlives
	 * resetInstance, so it is computed once per process.
	 */
	private static volatile int darkModeFlag = -1;

	public ThemeItem getCurrentTheme() {
		return currentTheme;
	}

	/**
	 * Double-checked locking on the volatile field; the icon binding runs once, inside the lock,
	 * right after construction, so ComponentBinder receives the folder drawable of the theme
	 * loaded at startup.
	 */
	public static ThemeManager getInstance() {
		if (instance == null) {
			synchronized (ThemeManager.class) {
				if (instance == null) {
					instance = new ThemeManager(FileExplorerApplication.getInstance());
					ComponentBinder.bindIcon(FileKind.FOLDER.getType(), instance.getCurrentThemeDrawable());
				}
			}
		}
		return instance;
	}

	private ThemeManager(Context appContext) {
		context = appContext;
		themeContext = appContext;
		loadSavedTheme();
	}
	public String getThemePackage(String themeKey){
		return themePackages.get(themeKey);
	}
	
	/**
	 * Case-insensitive linear scan of the values, e.g. "com.jalnolin.clean.pop.DARK" returns
	 * "lock_theme"; returns null when no value matches.
	 */
	public String getThemeKey(String packageName){
		for(Map.Entry<String ,String> entry:themePackages.entrySet()){
			if(entry.getValue().equalsIgnoreCase(packageName)){
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The new context is created before the old theme is released, and apply runs only after
	 * currentTheme already points at the new item.
	 */
	public void applyTheme(ThemeItem theme) {
		themeContext = theme.createContext(context);
		final ThemeItem original = currentTheme;
		if (original != null)
			original.release();
		currentTheme = theme;
		currentTheme.apply(context);
	}

	/**
	 * Returns false for a null name or a package the PackageManager cannot find. Reuses a matching
	 * entry from themes when one exists, else builds an item from the package info; the version
	 * check done in loadSavedTheme is not applied here. On success the name is persisted and any
	 * custom background file is removed.
	 */
	public boolean selectThemePackage(String packageName) {
		if (packageName == null)
			return false;
		PackageInfo packageInfo = getPackageInfo(packageName);
		if (packageInfo != null) {
			// This local shadows the field; the field itself is set only through applyTheme.
			ThemeItem currentTheme = null;

			if (themes != null) {
				for (ThemeItem theme : themes) {
					if (packageName.equals(theme.packageName)) {
						currentTheme = theme;
						break;
					}
				}
			}
			if (currentTheme == null){
				currentTheme = new ThemeItem();
				currentTheme.packageName = packageInfo.packageName;
				currentTheme.versionCode = packageInfo.versionCode;
			}
			currentTheme.themeKey = getThemeKey(packageName);
			applyTheme(currentTheme);
			saveThemePackage(packageInfo.packageName);
			clearCustomBackground();
			return true;
		}
		return false;
	}

	/**
	 * An external theme is used only when a saved name exists, differs from the app's own package
	 * and is installed; in every other case, or when its version code is too low, the app's own
	 * package is selected, which also saves it and clears the custom background.
	 */
	private void loadSavedTheme() {
		final String savedPackageName = UserSettings.getInstance().getThemePackageName();
		PackageInfo packageInfo = getPackageInfo(savedPackageName);
		usingExternalTheme = savedPackageName != null
				&& !savedPackageName.equals(FileExplorerApplication.getInstance().getPackageName());
		if (!usingExternalTheme) {
			packageInfo = null;
		}
		if (packageInfo != null) {
			final ThemeItem theme = new ThemeItem();
			theme.packageName = savedPackageName;
			theme.versionCode = packageInfo.versionCode;
			theme.themeKey=getThemeKey(savedPackageName);
			if (isVersionCompatible(theme)) {
				applyTheme(theme);
			} else {
				selectThemePackage(context.getPackageName());
			}
		} else {
			selectThemePackage(context.getPackageName());
		}
	}

	/**
	 * E.g. with a minimum of 5, version code 5 passes and version code 4 falls back to the app's
	 * own theme.
	 */
	private boolean isVersionCompatible(ThemeItem theme) {
		return theme.versionCode >= ThemeCompat.getMinVersionCode();
	}

	public void saveThemePackage(String packageName) {
		UserSettings.getInstance().setThemePackageName(packageName);
	}

	/**
	 * @return whether the active theme is the application's own
	 */
	public boolean isOwnTheme() {
		return themeContext.getPackageName().equals(FileExplorerApplication.getInstance().getPackageName());
	}

	public String getThemePackageName() {
		return themeContext.getPackageName();
	}

	/**
	 * Returns 0 both when no list is set and when the active package is not listed, so callers
	 * cannot tell those cases from a real first entry.
	 */
	public int getCurrentThemeIndex() {
		if (themes == null) {
			return 0;
		}
		for (int i = 0; i < themes.size(); i++) {
			final ThemeItem theme = themes.get(i);
			if (themeContext.getPackageName().equals(theme.packageName)) {
				return i;
			}
		}
		return 0;
	}

	public Context getThemeContext() {
		return themeContext;
	}

	/**
	 * Releases theme resources first, then deletes custom_background in the app's files directory
	 * if it exists; any exception is printed and swallowed.
	 */
	private void clearCustomBackground() {
		try {
			releaseThemes();
			File filesFolder = context.getFilesDir();
			filesFolder.mkdirs();
			if (filesFolder.exists()) {
				File f = new File(filesFolder.getAbsolutePath() + "/custom_background");
				if (f.exists()) {
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * In app mode reads the id directly; in external mode maps the id to its entry name and
	 * resolves it in themeContext. Any exception retries with the app context, so a name missing
	 * from the theme package yields the app's own drawable; loadDrawable returns null instead of
	 * throwing.
	 */
	public Drawable getDrawable(int resourceId) {

		Drawable result = null;
		try {
			if (!usingExternalTheme) {
				result = loadDrawable(context, resourceId);
			} else {
				result = getDrawableByName(getResourceName(resourceId));
			}
		} catch (Exception e) {
			if(context==null){
				context=FileExplorerApplication.getInstance();
			}
			result = loadDrawable(context, resourceId);
		}
		
		if (result != null) {
			// ORs a fixed flag into the drawable's changing-configuration mask, keeping any bits
			// already set.
			result.setChangingConfigurations(result.getChangingConfigurations() | 8);
		}
		return result;
	}
	private Drawable loadDrawable(Context context,int resId){
			Drawable result = null ;
			try {
				// ThemedResources gets its themed lookup; any other Resources uses the plain
				// getDrawable.
				if (context.getResources() instanceof ThemedResources) {
					result = ((ThemedResources) context.getResources()).getThemedDrawable(resId, null);
				} else {
					result = context.getResources().getDrawable(resId);
				}
			} catch (Exception e) {
				Logger.d(e.toString());
			}
			return result;
	}
	public Drawable getDrawableByName(String resourceID) {
		// An absent name makes getIdentifier return 0, and the lookup below then throws
		// Resources.NotFoundException, which getDrawable catches.
		int resID = themeContext.getResources()
				.getIdentifier(resourceID, "drawable", themeContext.getPackageName());
		if (themeContext.getResources() instanceof ThemedResources) {
			return ((ThemedResources) themeContext.getResources()).getThemedDrawable(resID, null);
		} else {
			return themeContext.getResources().getDrawable(resID);
		}
	}

	public Drawable getScaledDrawable(int resourceID) {
		Drawable result = getDrawable(resourceID);
		if (result != null) {
			// Sizes the drawable to its intrinsic size, e.g. bounds 0,0,48,48 for a 48x48 image,
			// so callers need not set bounds themselves.
			result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
		}
		return result;
	}

	/**
	 * States are added in array order and StateListDrawable uses the first entry whose state set
	 * matches, so more specific entries must come first.
	 */
	public StateListDrawable createStateDrawable(StateItem[] states) {
		StateListDrawable result = new StateListDrawable();
		for (int i = 0; i < states.length; i++) {
			StateItem item = states[i];
			result.addState(item.states, item.drawable);
		}
		return result;
	}

	public Drawable mergeDrawables(int firstResourceID, int secondResourceID) {
		Drawable first = getDrawable(firstResourceID);
		Drawable second = getDrawable(secondResourceID);
		return composeDrawables(first, second);
	}

	public Drawable composeDrawables(Drawable firstDrawable, Drawable secondDrawable) {
		StateItem states[] = new StateItem[] {};
		Drawable d = createStateDrawable(states);

		return d;
	}

	public static class StateItem {
		int states[];
		Drawable drawable;

		public StateItem(int states[], Drawable drawable) {
			this.states = states;
			this.drawable = drawable;
		}
	}

	/**
	 * Resources.ID_NULL (0) passes through unchanged. Only NotFoundException triggers the
	 * fallback, e.g. an external theme lacking main_content_text yields the app's own value; other
	 * exceptions propagate.
	 */
	public int getThemeColor(int originalColor) {
		if (originalColor == Resources.ID_NULL) {
			return Resources.ID_NULL;
		}
		int result = 0;
		try {
			if (!usingExternalTheme) {
				result = context.getResources().getColor(originalColor);
			} else {
				String colorID = getResourceName(originalColor);
				int resID = themeContext.getResources().getIdentifier(colorID, "color",
						themeContext.getPackageName());
				result = themeContext.getResources().getColor(resID);
			}
		} catch (Resources.NotFoundException e) {
			result = context.getResources().getColor(originalColor);
		}
		return result;
	}

	/** Same as getThemeColor (the name other screens call). */
	public int getColor(int originalColor) {
		return getThemeColor(originalColor);
	}

	/** Same as getTintedDrawable (the name other screens call). */
	public Drawable getThemedDrawable(int resDrawable, int resColor) {
		return getTintedDrawable(resDrawable, resColor);
	}

	public String getResourceName(int resourceId) {
		return context.getResources().getResourceEntryName(resourceId);
	}

	public List<ThemeItem> getThemes() {
		return themes;
	}

	/**
	 * @param themes
	 *            the themes to set
	 */
	public void setThemes(List<ThemeItem> themes) {
		// A null argument keeps the previous list but still re-runs the match against the active
		// package; if nothing matches, currentTheme is left as it was.
		if (themes != null) {
			this.themes = themes;
		}
		if (this.themes != null) {
			for (ThemeItem theme : this.themes) {
				if (themeContext.getPackageName().equals(theme.packageName)) {
					this.currentTheme = theme;
					break;
				}
			}
		}
	}


	public Drawable getBackgroundDrawable() {
		return getDrawable(R.drawable.background);
	}
	
	
	/**
	 * Integer.MIN_VALUE from the theme item means no override, so the color resource is used
	 * instead.
	 */
	public int getMainTextColor() {
		if (currentTheme != null) {
			int color = currentTheme.getMainTextColor();
			if (color != Integer.MIN_VALUE)
				return color;
		}
		return getThemeColor(R.color.main_content_text);
	}

	/**
	 * Same MIN_VALUE convention as getMainTextColor, falling back to access_text.
	 */
	public int getAccessTextColor() {
		if (currentTheme != null) {
			int color = currentTheme.getAccessTextColor();
			if (color != Integer.MIN_VALUE)
				return color;
		}
		return getThemeColor(R.color.access_text);
	}

	/**
	 * The app resource's entry name is what the theme item is asked about; with no current theme
	 * the answer is false.
	 */
	public boolean hasCustomDrawable(int originalDrawable) {
		String drawableName = getResourceName(originalDrawable);
		if (currentTheme != null) {
			return currentTheme.hasDrawable(context, drawableName, true);
		} else {
			return false;
		}
	}

	/**
	 * The icon name is resolved in the app's own package, not the theme package; an unknown name
	 * (id 0) or any exception gives format_folder.
	 */
	public int getThemeIconId() {

		if (currentTheme != null) {
			try {
				String iconName = currentTheme.getIconName();
				if (iconName != null) {
					int iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
					if (iconId != 0) {
						return iconId;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return R.drawable.format_folder;
	}

	/**
	 * A null currentTheme throws on getIconName and lands in the first catch, giving
	 * format_folder.
	 */
	public Drawable getCurrentThemeDrawable() {
		String iconName;
		try {
			iconName = currentTheme.getIconName();
		} catch (Exception e) {
			return getDrawable(R.drawable.format_folder);
		}
		if (iconName != null) {
			try {
				return getDefaultFolderDrawable(iconName);
			} catch (Exception e) {
			}
		}
		return getDrawable(R.drawable.format_folder);
	}
	
	

	/**
	 * Any exception from the lookup, such as NameNotFoundException for an uninstalled package,
	 * becomes null.
	 */
	private PackageInfo getPackageInfo(String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo info;
		try {
			info = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception ex) {
			info = null;
		}
		return info;
	}

	/**
	 * Once set, the flag is never cleared, so a later change of system mode is not reflected here.
	 */
	public boolean isDarkTheme() {
		if (darkModeFlag == -1) {
			if (DeviceUtils.isLightMode(context)) {
				darkModeFlag = 0;
			} else {
				darkModeFlag = 1;
			}
		}
		return darkModeFlag == 1;
	}

	public boolean hasCustomTheme() {
		if (currentTheme != null) {
			return currentTheme.isCustom();
		}
		return false;
	}

	/**
	 * Releases every listed theme and then currentTheme, which need not be in the list.
	 */
	public void releaseThemes() {
		if (themes != null) {
			for (int i = 0; i < themes.size(); i++) {
				themes.get(i).release();
			}
		}
		if (currentTheme != null) {
			currentTheme.release();
		}
	}

	/**
	 * Releasing before dropping the singleton lets the next getInstance reload the saved setting
	 * and rebind the folder icon.
	 */
	public static void resetInstance() {
		if (instance != null) {
			instance.releaseThemes();
		}
		instance = null;
	}

	/**
	 * Same id-to-name routing as getDrawable, but only NotFoundException falls back to the app's
	 * resources. tempValue is passed through for the resource system to fill.
	 */
	public InputStream openDrawableStream(int originalDrawable, TypedValue tempValue) {
		try {
			if (!usingExternalTheme) {
				if (context.getResources() instanceof ThemedResources) {
					return ((ThemedResources) context.getResources()).openThemedRawResource(originalDrawable, tempValue);
				} else {
					return context.getResources().openRawResource(originalDrawable, tempValue);
				}
			} else {
				String drawableName = context.getResources().getResourceEntryName(originalDrawable);
				int resID = themeContext.getResources()
						.getIdentifier(drawableName, "drawable", themeContext.getPackageName());
				if (themeContext.getResources() instanceof ThemedResources) {
					return ((ThemedResources) themeContext.getResources()).openThemedRawResource(resID, tempValue);
				} else {
					return themeContext.getResources().openRawResource(resID, tempValue);
				}
			}
		} catch (Resources.NotFoundException e) {
			if (context.getResources() instanceof ThemedResources) {
				return ((ThemedResources) context.getResources()).openThemedRawResource(originalDrawable, tempValue);
			} else {
				return context.getResources().openRawResource(originalDrawable, tempValue);
			}
		}
	}

	public Drawable getTintedDrawable(int resDrawable, int resColor) {
		Drawable result = getDrawable(resDrawable);
		return tintDrawable(result, resColor);
	}

	public Drawable getToolbarDrawable(int resDrawable) {
		return getTintedDrawable(resDrawable, R.color.color_img_toolbar_selector);
	}

	public Drawable getFolderIcon(int folderID) {
		return getDrawable(R.drawable.format_folder);
	}

	public Drawable getDefaultFolderDrawable(String didPath) {
		return getDrawable(R.drawable.format_folder);
	}

	/**
	 * Tries the theme item's drawable first, then the normal lookup, then format_folder; a null
	 * currentTheme throws and returns format_folder at once.
	 */
	public Drawable getDrawableOrDefault(int original) {
		Drawable drawable;
		try {
			drawable = currentTheme.getDrawable(themeContext, original);
		} catch (Exception e) {
			return getDrawable(R.drawable.format_folder);
		}
		if (drawable == null) {
			try {
				drawable = getDrawable(original);
			} catch (Exception e) {
			}
		}
		if (drawable == null) {
			drawable = getDrawable(R.drawable.format_folder);
		}
		return drawable;
	}

	/**
	 * Copies via ConstantState and mutates before tinting, so other holders of the shared drawable
	 * keep their color; a null drawable or missing ConstantState throws, and the input is returned
	 * untinted.
	 */
	private Drawable tintDrawable(Drawable drawable, int colorResourceId) {
		try {
			final Drawable wrapped = DrawableTintHelper.wrap(drawable.getConstantState()
					.newDrawable().mutate());
			DrawableTintHelper.setTint(wrapped, getThemeColor(colorResourceId));
			return wrapped;
		} catch (Exception ex) {
			return drawable;
		}
	}

	/**
	 * The app's own package counts as installed without asking PackageManager; any lookup
	 * exception counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (context.getPackageName().equals(packageName))
			return true;
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo info;
		try {
			info = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception ex) {
			info = null;
		}
		return info != null;
	}

}
