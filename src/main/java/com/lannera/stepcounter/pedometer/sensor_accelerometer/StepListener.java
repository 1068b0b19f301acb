/*
 * Declares one no-argument callback, onStep, for implementers to receive.
 */
package com.lannera.stepcounter.pedometer.sensor_accelerometer;

public interface StepListener {
    void onStep();
}
