// Stand-in for GrowingIO's log helper: writes to the Android log.
package com.growingio.eventcenter;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "GIO";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
