// Stand-in for the uni-app host's reflection helper: the running Application, read from ActivityThread.
package io.dcloud.common.util;

import android.content.Context;

public class ReflectUtils {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
