package com.obdeno.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preference store of the app. The file name given to the first {@link #init} is kept
 * for good, so every caller reads and writes the same file whatever name it passes later; each
 * init only refreshes the context.
 */
public class PrefsStore {
    private static final PrefsStore INSTANCE = new PrefsStore();

    private String name;
    private SharedPreferences prefs;

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String name) {
        if (this.name == null) {
            this.name = name;
        }
        prefs = context.getApplicationContext().getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Reads the value with the type of the default (Boolean, Integer, Long, Float or String).
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value;
        if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = prefs.getFloat(key, (Float) def);
        } else {
            value = prefs.getString(key, def == null ? null : def.toString());
        }
        return (T) value;
    }

    /**
     * Stores the value by its type; any other object is stored as its text, and null removes the
     * key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
