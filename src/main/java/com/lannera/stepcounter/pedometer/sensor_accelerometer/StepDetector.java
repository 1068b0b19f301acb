package com.lannera.stepcounter.pedometer.sensor_accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Detects steps from accelerometer samples. A step is a peak of the acceleration magnitude above
 * the sensitivity (m/s², a higher value is less sensitive), after the magnitude has fallen below
 * gravity again, at least MIN_TIME_BETWEEN_STEPS_NS after the previous step.
 */
public class StepDetector implements SensorEventListener {

    private static final long MIN_TIME_BETWEEN_STEPS_NS = 250000000L;

    private final ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
    private float mSensitivity = 10;
    private float mLastMagnitude = SensorManager.STANDARD_GRAVITY;
    private boolean mRising = false;
    private boolean mArmed = true;
    private long mLastStepTime = -MIN_TIME_BETWEEN_STEPS_NS;

    public StepDetector() {
    }

    public void addStepListener(StepListener stepListener) {
        mStepListeners.add(stepListener);
    }

    public void setSensitivity(float sensitivity) {
        mSensitivity = sensitivity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);

        // the previous sample was a peak: it rose to it and falls after it
        if (mRising && magnitude < mLastMagnitude && mArmed && mLastMagnitude > mSensitivity
                && event.timestamp - mLastStepTime >= MIN_TIME_BETWEEN_STEPS_NS) {
            mLastStepTime = event.timestamp;
            mArmed = false;
            for (StepListener stepListener : mStepListeners) {
                stepListener.onStep();
            }
        }
        if (magnitude < SensorManager.STANDARD_GRAVITY) {
            mArmed = true;
        }
        mRising = magnitude > mLastMagnitude;
        mLastMagnitude = magnitude;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
