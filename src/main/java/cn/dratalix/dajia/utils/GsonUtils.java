/*
 * Hands out one Gson created at class load and shared by all callers.
 */
package cn.dratalix.dajia.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
