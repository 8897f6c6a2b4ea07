/*
 * Static helpers for full-screen window flags, long toasts through the application context, dp to
 * pixel conversion and permission checks.
 */
package com.ralbeto.cds.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralbeto.cds.App;

public class ToastUtil {

    /**
     * 全屏，需在设置布局之前调用
     */
    public static void setActivityFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showLongToast(String msg) {
        // Uses the App context, so no activity is needed, but the call must come from a thread
        // with a Looper, usually the main thread.
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest before truncating: 3dp at density 1.5 is 4.5, giving 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isPermission(Context context, String permission) {
        // True only when the permission is granted at the moment of the call.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
