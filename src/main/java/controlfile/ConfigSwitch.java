package controlfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A remotely configured module. Its JSON comes, in this order, from the copy saved after the last
 * download, else from the module's built-in default; init() then asks the config server for a
 * newer one. The server's address is the setting {@link #SERVER_URL_KEY} (default preferences);
 * without it nothing is fetched. The module's JSON is at "<server>/<module name>".
 */
public abstract class ConfigSwitch {

    /** Default-preferences key holding the config server's base URL ("" = no server). */
    public static final String SERVER_URL_KEY = "config_server_url";
    private static final String CACHE_PREFS = "config_cache";

    /** Where a parsed JSON came from (the second argument of the parse hooks). */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_CACHE = 1;
    public static final int SOURCE_SERVER = 2;

    protected final String key;
    private final boolean preload;
    private ConfigItem current;
    private volatile boolean loaded;

    public ConfigSwitch(String key) {
        this(key, false);
    }

    public ConfigSwitch(String key, boolean preload) {
        this.key = key;
        this.preload = preload;
    }

    /** Load the config as soon as the module is registered. */
    public boolean shouldPreload() {
        return preload;
    }

    // ---------------------------------------------------------------- hooks

    /** Turns the JSON into the module's config; null when there is none. */
    protected ConfigItem parseConfig(String json, int source, boolean update) {
        return createState(json, source, update);
    }

    protected ConfigItem createState(String json, int source, boolean update) {
        return null;
    }

    /** The module's built-in JSON, or null. */
    protected String getDefaultConfig() {
        return getJson();
    }

    protected String getJson() {
        return null;
    }

    /** The URL of this module's JSON on the config server; null when no server is set. */
    protected String getConfigUrl() {
        Context c = ContextHolder.get();
        if (c == null) return null;
        String base = PreferenceManager.getDefaultSharedPreferences(c).getString(SERVER_URL_KEY, "");
        if (TextUtils.isEmpty(base)) return null;
        try {
            return (base.endsWith("/") ? base : base + "/") + URLEncoder.encode(key, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    protected void onParseError(Exception e) {
        Logger.e("ConfigSwitch", key + ": " + e);
    }

    protected void logException(Exception e) {
        onParseError(e);
    }

    protected void reportError(Exception e) {
        onParseError(e);
    }

    protected void handleException(Exception e) {
        onParseError(e);
    }

    protected void onError(Exception e) {
        onParseError(e);
    }

    /** Runs the parse hooks; BaseConfigControl adds its own steps. */
    ConfigItem doParse(String json, int source, boolean update) {
        return parseConfig(json, source, update);
    }

    // ---------------------------------------------------------------- loading

    private SharedPreferences cache() {
        return ContextHolder.get().getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }

    /** Loads from the saved copy or the built-in default, once. */
    protected synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        String saved = ContextHolder.get() == null ? null : cache().getString(key, null);
        ConfigItem item = null;
        try {
            if (saved != null) item = doParse(saved, SOURCE_CACHE, false);
        } catch (RuntimeException e) {
            onParseError(e);
        }
        try {
            if (item == null) {
                String def = getDefaultConfig();
                if (def != null) item = doParse(def, SOURCE_DEFAULT, false);
            }
        } catch (RuntimeException e) {
            onParseError(e);
        }
        current = item;
    }

    /** Loads the config and then asks the config server (if one is set) for a newer one. */
    public void init() {
        ensureLoaded();
        final String url = getConfigUrl();
        if (url == null) return;
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
    }

    /** Downloads, saves and parses the module's JSON; keeps the current config on failure. */
    protected void fetch(String url) {
        String json;
        try {
            json = download(url);
        } catch (IOException e) {
            Logger.d("ConfigSwitch", key + ": no config from server: " + e);
            return;
        }
        if (json == null) return;
        try {
            ConfigItem item = doParse(json, SOURCE_SERVER, true);
            if (item == null) return;
            cache().edit().putString(key, json).apply();
            synchronized (this) {
                current = item;
                loaded = true;
            }
        } catch (RuntimeException e) {
            onParseError(e);
        }
    }

    static String download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** The module's config (loading it first if needed); null when there is none. */
    public ConfigItem getConfig() {
        ensureLoaded();
        return current;
    }

    /** Forgets the loaded config; the next getConfig loads it again. */
    public synchronized void clearConfig() {
        current = null;
        loaded = false;
    }

    public void resetConfig() {
        clearConfig();
    }

    public void reset() {
        clearConfig();
    }
}
