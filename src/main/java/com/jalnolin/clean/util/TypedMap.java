/*
 * Values of any type are stored under string keys and read back by getters that convert them.
 * getString uses toString, while getBoolean and the numeric getters accept either a matching boxed
 * value or a parsable string; anything else gives the caller's default.
 */
package com.jalnolin.clean.util;

import java.util.HashMap;

/** A String-keyed map of mixed values with typed getters. */
public class TypedMap extends HashMap<String, Object> {

    /**
     * EMPTY is one shared HashMap instance, so any entry put into it is seen by all code that uses
     * it.
     */
    public static final TypedMap EMPTY = new TypedMap();

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object o = get(key);
        return o == null ? def : o.toString();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object o = get(key);
        if (o instanceof Boolean) return (Boolean) o;
        // Any string other than "true" (in any case) gives false, not def; for example "yes" gives
        // false.
        if (o instanceof String) return Boolean.parseBoolean((String) o);
        return def;
    }

    public int getInt(String key, int def) {
        Object o = get(key);
        // intValue truncates, so a Double 2.9 gives 2.
        if (o instanceof Number) return ((Number) o).intValue();
        if (o instanceof String) {
            try {
                return Integer.parseInt((String) o);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    public int getInt(String key, long def) {
        // The long default is cast to int, so 4294967297L becomes 1.
        return getInt(key, (int) def);
    }

    public long getLong(String key, long def) {
        Object o = get(key);
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof String) {
            try {
                return Long.parseLong((String) o);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }
}
