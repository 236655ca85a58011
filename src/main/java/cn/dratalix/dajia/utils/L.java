/*
 * Wraps android.util.Log with a fixed default tag or one supplied by the caller.
 */
package cn.dratalix.dajia.utils;

import android.util.Log;

/**
 * 日志，消息可为 null
 */
public class L {
    private static final String TAG = "dajia";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text null, so Log always receives a string.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
