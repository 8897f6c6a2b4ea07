/*
 * Wraps android.util.Log under one tag and prints nothing unless the build flag ISOPENLOG is set.
 */
package com.ralbeto.cds.Utils;

import android.util.Log;

import com.ralbeto.cds.BuildConfig;

/**
 * 日志输出，BuildConfig.ISOPENLOG 打开时才打印
 */
public class LogPrint {
    private static final String TAG = "cds";

    public static void printError(String msg) {
        if (BuildConfig.ISOPENLOG) {
            // String.valueOf turns a null message into the text null.
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * level is a Log priority constant such as Log.DEBUG or Log.WARN.
     */
    public static void print(String msg, int level) {
        if (BuildConfig.ISOPENLOG) {
            Log.println(level, TAG, String.valueOf(msg));
        }
    }
}
