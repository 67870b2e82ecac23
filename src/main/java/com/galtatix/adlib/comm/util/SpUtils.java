/*
 * Stores strings in one private SharedPreferences file. Objects are stored through putBean as
 * JSON.
 */
package com.galtatix.adlib.comm.util;

import android.content.Context;

import com.google.gson.Gson;
import com.galtatix.adlib.comm.managers.GDTADManager;

/**
 * The ad library's saved values. putBean stores an object as its Gson JSON.
 */
public class SpUtils {
    private static final String NAME = "adlib";

    public static void putBean(String key, Object bean) {
        // Uses the application Context held by GDTADManager, so that manager must be set up before
        // this is called.
        putString(GDTADManager.getInstance().getAppContext(), key, new Gson().toJson(bean));
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background; a read right after already sees the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
