/*
 * Reads screen size and converts between dp and px from the context's display metrics, and sets a
 * view's size in pixels.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DensityTool {

    public static int getScressWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScresHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        // Rounds to the nearest pixel via ToastUtil.dip2px: at density 2.0, 10.3dp gives 21px.
        return ToastUtil.dip2px(context, dpValue);
    }

    public static float px2dp(Context context, float pxValue) {
        // Not rounded: 21px at density 2.0 gives 10.5dp.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 设置控件宽高（px）
     */
    public static void setWH(View view, int width, int height) {
        // The view must already have layout params, for example from being inflated into a parent;
        // the same object is changed and set back, which requests a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
