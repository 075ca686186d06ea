/*
 * Keeps the user's settings in the app's default SharedPreferences behind one shared instance;
 * every getter returns the stored value or a default, and every setter writes with apply().
 * Instance methods reach the preferences through ContextHolder, while the static methods use the
 * Context they are given. Some values are stored as structures rather than single values: the
 * document extensions and the check list as string sets that are copied before any change, the
 * window list as a JSON array string, and the servers as one JSON object from path to alias. Each
 * server also has its own credential and mark keys. Stored account paths are turned into file
 * entries through FileSystemManager.
 */
package com.jalnolin.clean.pop;

import controlfile.ContextHolder;
import controlfile.CountProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.manager.fs.CommonFileEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The user's settings (the app's default preferences): browsing options, saved servers and
 * accounts, file-transfer name, theme, unlock states and other flags.
 */
public class UserSettings {

    /**
     * The lower-case extension list used only while the "document_formats" key is absent; once any
     * set is stored, even an empty one, it is no longer used.
     */
    private static final String[] DEFAULT_DOCUMENT_FORMATS = {
            "txt", "log", "ini", "xml", "json", "csv", "java", "c", "cpp", "h", "js", "css", "md", "prop", "conf", "py",
            "rc", "htm", "html", "xhtml", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "odt", "ods", "odp",
            "epub", "chm", "umd"};

    /**
     * Preference key whose string value is a JSON object that maps each saved server path to its
     * alias.
     */
    private static final String SERVERS = "servers";
    /**
     * Preference key of a string set of package names, each with its label under
     * "app_check_label_" plus the package name.
     */
    private static final String CHECK_LIST = "app_check_list";

    private static UserSettings sInstance;

    /**
     * Created on the first call; synchronized so that two threads calling at once still get one
     * instance. The instance has no state of its own, so every value lives in the preferences.
     */
    public static synchronized UserSettings getInstance() {
        if (sInstance == null) sInstance = new UserSettings();
        return sInstance;
    }

    /**
     * The static methods use this with the caller's Context; the instance methods pass the one
     * from ContextHolder.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferences prefs() {
        return prefs(ContextHolder.get());
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * apply() writes to disk in the background, but the new value is seen at once by later reads
     * of the same preferences.
     */
    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // ---------------------------------------------------------------- browsing

    /** The chosen language; "-1" follows the system. */
    public String getLanguage() {
        // Any other stored value is a language chosen by the user instead of "-1".
        return getString("language", "-1");
    }

    public boolean isShowHiddenFiles() {
        return getBoolean("show_hidden_files", false);
    }

    public boolean isShowHidden() {
        return isShowHiddenFiles();
    }

    /** 0 = icons, 1 = list, 2 = details. */
    public int getListMode() {
        return prefs().getInt("list_mode", 0);
    }

    public boolean isShowStorageUsage() {
        return getBoolean("show_storage_usage", true);
    }

    public boolean isToolbarShowName() {
        return getBoolean("toolbar_setting_show_name", true);
    }

    public boolean isSortEnabled() {
        return getBoolean("sort_enabled", true);
    }

    public boolean isSortPanelEnabled() {
        return getBoolean("sort_panel_enabled", false);
    }

    public void setSortType(int type) {
        // The int is stored as given, with no range check, so getSortType returns whatever was
        // last saved.
        prefs().edit().putInt("sort_type", type).apply();
    }

    /** The sort SortTypeDialog saved: 0/1 name, 2/3 size, 4/5 date; odd = descending. */
    public int getSortType() {
        // For example, 5 means date descending and 2 means size ascending; the default 0 is name
        // ascending.
        return prefs().getInt("sort_type", 0);
    }

    public boolean isRecycleBinEnabled() {
        return getBoolean("recycle_bin_enabled", false);
    }

    public boolean isAsyncScanEnabled() {
        return getBoolean("async_scan_enabled", true);
    }

    public boolean isAutoRefresh() {
        return getBoolean("auto_refresh", true);
    }

    public boolean isRememberAssociation() {
        return getBoolean("remember_association", false);
    }

    public void setRememberAssociation(boolean remember) {
        putBoolean("remember_association", remember);
    }

    public boolean isGestureEnabled() {
        return getBoolean("gesture_enabled", false);
    }

    public void setGestureEnabled(boolean enabled) {
        putBoolean("gesture_enabled", enabled);
    }

    public boolean isUninstallMonitorEnabled() {
        return getBoolean("uninstall_monitor_enabled", true);
    }

    public boolean isSuEnabled() {
        return getBoolean("root_enabled", false);
    }

    public boolean isAnalyzerClicked() {
        return getBoolean("analyzer_clicked", false);
    }

    public void setAnalyzerClicked(boolean clicked) {
        putBoolean("analyzer_clicked", clicked);
    }

    /** Restricted builds: new-file notices need the user's allowance. */
    public boolean isNewFileNotifyAllowed() {
        return getBoolean("new_file_notify_allowed", false);
    }

    public boolean isNotifySettingAllowed() {
        return getBoolean("notify_setting_allowed", false);
    }

    public DateFormat getDateFormat() {
        // A new formatter is built on every call, so callers never share one instance. A stored
        // pattern that SimpleDateFormat rejects makes this throw IllegalArgumentException.
        return new SimpleDateFormat(getString("date_format", "yyyy-MM-dd HH:mm"), Locale.getDefault());
    }

    public String getDownloadPath() {
        // The default is the standard Download folder under the primary storage path from
        // AppSettings.
        return getString("download_path", AppSettings.getExternalStoragePath() + "/" + Environment.DIRECTORY_DOWNLOADS);
    }

    public String getDefaultBackupPath() {
        return getString("backup_path", AppSettings.getExternalStoragePath() + "/backups/apps");
    }

    /** The home path set for a device maker (oem), else the primary storage. */
    public String getPath(String oem) {
        // Each maker has its own key; for example, oem "abc" reads "home_path_abc".
        return getString("home_path_" + oem, AppSettings.getExternalStoragePath());
    }

    public void setLastUpdateCheckTime(long time) {
        prefs().edit().putLong("last_update_check", time).apply();
    }

    // ---------------------------------------------------------------- document formats

    private Set<String> documentFormats() {
        // Returns a copy, because the set that SharedPreferences hands back must not be changed.
        // Callers may edit the copy and then store it.
        return new HashSet<>(prefs().getStringSet("document_formats", new HashSet<>(Arrays.asList(DEFAULT_DOCUMENT_FORMATS))));
    }

    /** No document extensions left (removing the key would bring the built-in list back). */
    public void clearDocumentFormats() {
        // Stores an empty set instead of removing the key, so documentFormats returns nothing
        // rather than the default list.
        prefs().edit().putStringSet("document_formats", new HashSet<String>()).apply();
    }

    /** Fills list with the document extensions. */
    public void loadDocumentFormats(List<String> list) {
        // The extensions are sorted alphabetically and appended to list, which is not cleared
        // first.
        List<String> sorted = new ArrayList<>(documentFormats());
        java.util.Collections.sort(sorted);
        list.addAll(sorted);
    }

    public void addDocumentFormat(String ext) {
        Set<String> s = documentFormats();
        // Lower-cased with Locale.ROOT so that the user's locale cannot change the letters. Adding
        // an extension that is already there leaves the set unchanged.
        s.add(ext.toLowerCase(Locale.ROOT));
        prefs().edit().putStringSet("document_formats", s).apply();
    }

    public void removeDocumentFormat(String ext) {
        Set<String> s = documentFormats();
        // Removes both the extension as given and its lower-case form, so "TXT" removes an entry
        // stored as either "TXT" or "txt".
        s.remove(ext);
        s.remove(ext.toLowerCase(Locale.ROOT));
        prefs().edit().putStringSet("document_formats", s).apply();
    }

    // ---------------------------------------------------------------- windows and pins

    public List<String> getWindowList() {
        List<String> list = new ArrayList<>();
        try {
            // Text that cannot be parsed as JSON gives an empty list. When nothing is stored, the
            // default "[]" also gives an empty list.
            JSONArray a = new JSONArray(getString("window_list", "[]"));
            for (int i = 0; i < a.length(); i++) list.add(a.getString(i));
        } catch (JSONException ignored) {
        }
        return list;
    }

    public void setWindowList(List<String> windows) {
        // Stored as a JSON array of strings, which getWindowList reads back in the same order.
        putString("window_list", new JSONArray(windows).toString());
    }

    /** A pinned history item was opened: its pinned value is stored under its key. */
    public void openPinned(String key, String value, int position) {
        putString(key, value);
    }

    // ---------------------------------------------------------------- servers

    private JSONObject servers() {
        try {
            // Corrupt stored text gives an empty object, so the next saveServer writes back only
            // the new entry.
            return new JSONObject(getString(SERVERS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getServerAlias(String key) {
        // Returns null when the path has no entry.
        return servers().optString(key, null);
    }

    /** Saves (or renames) a server under its path with the name shown for it. */
    public void saveServer(String key, String alias) {
        JSONObject o = servers();
        try {
            // A null alias is stored as "" so that the path still counts as saved; getServerAlias
            // then returns "".
            o.put(key, alias == null ? "" : alias);
        } catch (JSONException ignored) {
        }
        putString(SERVERS, o.toString());
    }

    public void addNewServer(String location, String displayName) {
        saveServer(location, displayName);
    }

    public void addServer(String location, String displayName, String credentials) {
        // The credentials are stored outside the JSON object, under a key for each location.
        saveServer(location, displayName);
        putString("server_cred_" + location, credentials);
    }

    public void removeServer(String key) {
        JSONObject o = servers();
        o.remove(key);
        // A single edit removes the server entry together with its credential and mark keys, so
        // none of them is left behind.
        prefs().edit().putString(SERVERS, o.toString()).remove("server_cred_" + key).remove("server_mark_" + key).apply();
    }

    public String getCredentials(String key) {
        return getString("server_cred_" + key, null);
    }

    public String getServerMark(String key) {
        return getString("server_mark_" + key, null);
    }

    public void setServerMark(String key, String mark) {
        putString("server_mark_" + key, mark);
    }

    /** Adds an entry for every saved server to list. */
    public void getServers(List<CommonFileEntry> list) {
        // Goes over the saved paths in the JSON object's key order. Paths that FileSystemManager
        // cannot resolve are skipped.
        Iterator<String> it = servers().keys();
        while (it.hasNext()) {
            CommonFileEntry e = entryFor(it.next());
            if (e != null) list.add(e);
        }
    }

    /** The password saved for user on server, or null. */
    public String findPassword(String user, String server, int type, String share) {
        Iterator<String> it = servers().keys();
        while (it.hasNext()) {
            String path = it.next();
            // The server, user and password are all parsed from the saved path key itself. The
            // server must match ignoring case; a null user matches any user. The first match that
            // has a password is returned: for example, server "HOST" with user null matches a path
            // on "host" for any user.
            String s = com.jalnolin.clean.util.PathUtils.getServer(path);
            String u = com.jalnolin.clean.util.PathUtils.getUserName(path);
            if (s != null && s.equalsIgnoreCase(server) && (user == null || user.equals(u))) {
                String p = com.jalnolin.clean.util.PathUtils.getPassword(path);
                if (p != null) return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    /** The file-system entry for a path (FileSystemManager.getFile), or null. */
    private static CommonFileEntry entryFor(String path) {
        // A RuntimeException from getFile becomes null, so one bad path does not break callers
        // that walk every server.
        try {
            return com.manager.fs.FileSystemManager.getFile(path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The cloud account auto backup uploads to (its root entry), or null. */
    public CommonFileEntry getAccount(Context context) {
        // The account is stored as a path under "backup_account" and resolved again on every call.
        String path = getString("backup_account", null);
        return path == null ? null : entryFor(path);
    }

    public CommonFileEntry getBackupDestination(Context context) {
        return getAccount(context);
    }

    /** What a backup transfer goes through: the account, null when none is set. */
    public Object getHandler(Context context) {
        return getAccount(context);
    }

    public void putNetAccount(String baseUri, String accountId) {
        // The account is saved as a server entry with accountId as its alias, and accountId is
        // also kept as the net disk account.
        saveServer(baseUri, accountId);
        putString("netdisk_account", accountId);
    }

    public String getNetdiskAccount() {
        return getString("netdisk_account", null);
    }

    public String getPcsAccount() {
        return getString("pcs_account", null);
    }

    public String getPcsToken() {
        return getString("pcs_token", null);
    }

    public void saveAccount(String user, String token) {
        // Account and token are written in one edit, so they are stored together.
        prefs().edit().putString("pcs_account", user).putString("pcs_token", token).apply();
    }

    public void clearPcsAccount() {
        prefs().edit().remove("pcs_account").remove("pcs_token").apply();
    }

    public boolean hasPcsAccount() {
        return getPcsAccount() != null;
    }

    public boolean hasOtherAccount() {
        return getNetdiskAccount() != null;
    }

    /** The temporary (not saved) login of this session made after time, or null. */
    public Object getTempAccount(long after) {
        long t = prefs().getLong("temp_login_time", 0);
        // For example, with after = 1000 a login stored at time 1500 returns "temp_account", while
        // 0 (no temporary login) always gives null.
        return t > after && t > 0 ? getString("temp_account", null) : null;
    }

    public void onAccountLogin() {
        // A full login removes the temporary login markers, so getTempAccount returns null
        // afterwards.
        prefs().edit().remove("temp_login_time").remove("temp_account").apply();
    }

    public void onTempLogin() {
        // Records the current time together with the device name from getAccountName as the
        // temporary account.
        prefs().edit().putLong("temp_login_time", System.currentTimeMillis()).putString("temp_account", getAccountName()).apply();
    }

    public void setLastLoginTime(long time) {
        prefs().edit().putLong("last_login_time", time).apply();
    }

    // ---------------------------------------------------------------- file transfer

    /** The name this device shows to others (transfer), the model until set. */
    public String getAccountName() {
        // Falls back to Build.MODEL while no name is stored.
        return getString("account_name", Build.MODEL);
    }

    public void setAccountName(String name) {
        // Passing null removes the key, so getAccountName falls back to the model again.
        if (name == null) prefs().edit().remove("account_name").apply();
        else putString("account_name", name);
    }

    public boolean isAccountNameSet() {
        // A separate flag: setAccountName does not set it, so only setAccountNameSet marks the
        // name as chosen.
        return getBoolean("account_name_set", false);
    }

    public void setAccountNameSet() {
        putBoolean("account_name_set", true);
    }

    public boolean hasSetName() {
        return isAccountNameSet();
    }

    public String getDeviceName() {
        return getAccountName();
    }

    public String getTransferStoragePath() {
        // Uses the same default as getDownloadPath until a path is set.
        return getString("transfer_path", AppSettings.getExternalStoragePath() + "/" + Environment.DIRECTORY_DOWNLOADS);
    }

    public void setTransferStoragePath(String path) {
        putString("transfer_path", path);
    }

    public boolean isTransferViaLan() {
        return getBoolean("transfer_via_lan", false);
    }

    public void setTransferViaLan(boolean lan) {
        putBoolean("transfer_via_lan", lan);
    }

    /** Joins other devices' Wi-Fi (station) rather than opening a hotspot. */
    public boolean isStationMode() {
        return getBoolean("transfer_station_mode", true);
    }

    /** When the transfer history of the type was last viewed; -1 if never. */
    public long getLastViewTime(int type) {
        // Each type has its own key; for example, type 2 reads "last_view_time_2".
        return prefs().getLong("last_view_time_" + type, -1);
    }

    /** Clears the recent-files log: entries older than now are no longer shown. */
    public void clearLogHistory() {
        // Written into CountProvider's own preferences file rather than the default one, as a
        // cut-off time for the recent-files log.
        ContextHolder.get().getSharedPreferences(CountProvider.PREFS, Context.MODE_PRIVATE)
                .edit().putLong(CountProvider.KEY_CLEAR_TIME, System.currentTimeMillis()).apply();
    }

    // ---------------------------------------------------------------- device and install

    /** A random id made once for this install. */
    public synchronized String getDeviceId() {
        // The first call makes the id and later calls read it back. The method is synchronized so
        // two first calls cannot store different ids.
        String id = getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            putString("device_id", id);
        }
        return id;
    }

    public String getStorageUuid(String path) {
        return getString("storage_uuid_" + path, null);
    }

    public void saveStorageUuid(String path, String uuid) {
        putString("storage_uuid_" + path, uuid);
    }

    public static String getLastVersionCode(Context context) {
        return prefs(context).getString("last_version_code", null);
    }

    public static void setLastVersionCode(Context context, String code) {
        prefs(context).edit().putString("last_version_code", code).apply();
    }

    /** Where the app was installed from (the installer package), "" if unknown. */
    public String getSource() {
        Context c = ContextHolder.get();
        try {
            // getInstallerPackageName returns null when the installer is unknown and throws
            // IllegalArgumentException for a package that is not installed; both cases give "".
            String s = c.getPackageManager().getInstallerPackageName(c.getPackageName());
            return s == null ? "" : s;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public String getTrackingValue() {
        return getString("tracking_value", "");
    }

    /** The purchase extra the auto-backup banner passes with mode 1: the old subscription sku. */
    public String getPromoCode() {
        return getOldSubscriptionSku();
    }

    public String getOldSubscriptionSku() {
        return getString("old_subscription_sku", null);
    }

    public String getThemePackageName() {
        return getString("theme_package", null);
    }

    public void setThemePackageName(String packageName) {
        putString("theme_package", packageName);
    }

    public static boolean isInCheckList(Context context, String packageName) {
        // Package names that were never added, or an empty stored set, give false.
        return prefs(context).getStringSet(CHECK_LIST, new HashSet<String>()).contains(packageName);
    }

    public static void addToCheckList(Context context, String packageName, String label) {
        // Copies the stored set before adding to it, then stores the set and the label in one
        // edit.
        Set<String> s = new HashSet<>(prefs(context).getStringSet(CHECK_LIST, new HashSet<String>()));
        s.add(packageName);
        prefs(context).edit().putStringSet(CHECK_LIST, s).putString("app_check_label_" + packageName, label).apply();
    }

    // ---------------------------------------------------------------- unlockable features

    public boolean isRealtimeMonitor() {
        return getBoolean("realtime_monitor", false);
    }

    public void setRealtimeMonitor(boolean on) {
        putBoolean("realtime_monitor", on);
    }

    /** Real-time monitoring can be switched on once it is unlocked. */
    public boolean canEnableRealtime() {
        // Depends only on the unlock flag, not on whether monitoring is on now.
        return isRealtimeMonitorUnlocked();
    }

    public boolean isRealtimeMonitorUnlocked() {
        return getBoolean("realtime_monitor_unlocked", false);
    }

    public void setRealtimeMonitorUnlocked(boolean unlocked) {
        putBoolean("realtime_monitor_unlocked", unlocked);
    }

    public boolean isNoMediaUnlocked() {
        return getBoolean("nomedia_unlocked", false);
    }

    public void setNoMediaUnlocked(boolean unlocked) {
        putBoolean("nomedia_unlocked", unlocked);
    }

    public void setRealtimeMonitorPromptDismissed(boolean dismissed) {
        putBoolean("realtime_monitor_prompt_dismissed", dismissed);
    }

    public void setNoMediaPromptDismissed(boolean dismissed) {
        putBoolean("nomedia_prompt_dismissed", dismissed);
    }
}
