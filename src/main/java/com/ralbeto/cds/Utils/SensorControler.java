/*
 * Watches the accelerometer and calls CameraFocusListener.onFocus once each time the phone moves
 * and then settles. One shared instance bound to the application context comes from getInstance;
 * onStart resets state and registers for readings, and onStop unregisters. onSensorChanged
 * compares each reading with the previous one to switch between moving and still.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度传感器：手机移动后静止下来时回调对焦拍照
 */
public class SensorControler implements SensorEventListener {
    // 判定为移动的加速度变化
    private static final float MOVE_THRESHOLD = 1.5f;
    // 静止多久算稳定（纳秒）
    private static final long STILL_NANOS = 500_000_000L;
    /**
     * Created on the first getInstance with the application context, so it holds no activity.
     */
    private static SensorControler mInstance;
    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private CameraFocusListener mCameraFocusListener;
    /**
     * Previous reading; null after onStart, so the first reading is only stored.
     */
    private float[] mLast;
    private boolean isMoving = false;
    private long mLastMoveTime;

    public interface CameraFocusListener {
        void onFocus();
    }

    private SensorControler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static SensorControler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SensorControler(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
    }

    public void onStart() {
        mLast = null;
        isMoving = false;
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onStop() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (mLast != null) {
            // Largest change on any one axis since the previous reading.
            float delta = Math.max(Math.abs(values[0] - mLast[0]),
                    Math.max(Math.abs(values[1] - mLast[1]), Math.abs(values[2] - mLast[2])));
            if (delta > MOVE_THRESHOLD) {
                isMoving = true;
                mLastMoveTime = event.timestamp;
            } else if (isMoving && event.timestamp - mLastMoveTime > STILL_NANOS) {
                isMoving = false;
                if (mCameraFocusListener != null) {
                    mCameraFocusListener.onFocus();
                }
            }
        }
        // Copied because the framework may reuse the event and its values array.
        mLast = values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
