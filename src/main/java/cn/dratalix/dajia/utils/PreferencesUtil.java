/*
 * Wraps one named, private SharedPreferences file: the constructor opens it once, and the string
 * getters and setter all read and write that same file.
 */
package cn.dratalix.dajia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的 SharedPreferences
 */
public class PreferencesUtil {
    private SharedPreferences sp;

    public PreferencesUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // callers never wait for the file.
        sp.edit().putString(key, value).apply();
    }

    /**
     * 没有时为 ""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }
}
