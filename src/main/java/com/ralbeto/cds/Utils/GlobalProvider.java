/*
 * Reads and writes strings in the private SharedPreferences file named global.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局键值存储
 */
public class GlobalProvider {
    private static final String NAME = "global";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never stored or was removed.
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background; a null value removes
        // the key.
        preferences(context).edit().putString(key, value).apply();
    }
}
