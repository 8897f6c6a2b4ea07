/*
 * Draws a faint full ring and, over it, an arc whose sweep follows the progress set through
 * setProgress, starting at the top and going clockwise.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（下载apk对话框）：浅色圆环上画出已下载的弧
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ToastUtil.dip2px(context, 4));
        mPaint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        // Subtracting the stroke width keeps the stroke inside the view; the ring is sized from
        // the width only.
        float radius = center - mPaint.getStrokeWidth();
        mPaint.setAlpha(64);
        canvas.drawCircle(center, getHeight() / 2f, radius, mPaint);
        mPaint.setAlpha(255);
        // Starts at -90 degrees, which is 12 o'clock; progress 25 sweeps 90 degrees and 100 a full
        // circle.
        canvas.drawArc(center - radius, getHeight() / 2f - radius, center + radius, getHeight() / 2f + radius,
                -90, mProgress * 3.6f, false, mPaint);
    }

    public void setProgress(int progress) {
        // No clamping, the value is used as given; invalidate schedules a redraw.
        mProgress = progress;
        invalidate();
    }
}
