// Stand-in for the media picker's screen helper that the uni-app host bundles.
package com.dmcbig.mediapicker.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
