/*
 * Reads and writes the app's default SharedPreferences, choosing the typed call from the runtime
 * class of the default or of the value. Integer, Boolean, Long and Float get their own calls, and
 * anything else goes through the String call. A key must be read with the same type it was written
 * with, because Android's typed getters throw ClassCastException when the stored type differs.
 */
package cn.dratalix.dajia.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.dratalix.dajia.app.App;

/**
 * 默认 SharedPreferences，按默认值/写入值的类型读写（String、Integer、Boolean、Long、Float）
 */
public class SpDefaultUtil {

    /**
     * Looked up on each call through App.getContext() rather than kept in a field.
     */
    private static SharedPreferences getSp() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static Object get(String key, Object def) {
        SharedPreferences sp = getSp();
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // Any other default, null included, is cast to String, so a default of another class
        // throws ClassCastException here.
        return sp.getString(key, (String) def);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // As in get, a value of any other class fails this cast.
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
