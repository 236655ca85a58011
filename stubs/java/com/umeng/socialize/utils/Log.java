package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng share SDK 6.x: only the members this app calls.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
