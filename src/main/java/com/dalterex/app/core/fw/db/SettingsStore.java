package com.dalterex.app.core.fw.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * The app's key-value settings, kept in SharedPreferences. A value is stored with its own type
 * (Boolean, Integer, Long, Float, String); put(key, null) removes the key.
 */
public final class SettingsStore {
    private static final String FILE = "app_settings";

    private SettingsStore() {
    }

    private static SharedPreferences prefs() {
        return DalterexSDK.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored value, or def when the key is not set. */
    public static Object get(String key, Object def) {
        Object value = prefs().getAll().get(key);
        return value == null ? def : value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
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
