// Stand-in for the AVLoadingIndicatorView library (not served by any registry): a ring with a dot
// that turns, in the indicator colour.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mAngle;

    /**
     * Unlike the library, which reads the indicator name and colour from attrs, this stub ignores
     * attrs and always starts gray.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(4);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        double a = Math.toRadians(mAngle);
        canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), 4, mPaint);
        mAngle = (mAngle + 10) % 360;
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(50);
        }
    }
}
