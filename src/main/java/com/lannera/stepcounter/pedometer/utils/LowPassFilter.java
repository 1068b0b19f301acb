package com.lannera.stepcounter.pedometer.utils;

/**
 * Smooths sensor readings for the compass: each call moves the stored values a fraction of the way
 * toward the new reading.
 */
public class LowPassFilter {

    /**
     * Share of the new reading taken per call; smaller is smoother but slower.
     */
    private static final float ALPHA = 0.25f;

    /**
     * Updates output in place from input and returns it; with no stored values the reading itself
     * is returned.
     */
    public static float[] filter(float[] input, float[] output) {
        if (output == null) {
            return input;
        }
        for (int i = 0; i < Math.min(input.length, output.length); i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }
}
