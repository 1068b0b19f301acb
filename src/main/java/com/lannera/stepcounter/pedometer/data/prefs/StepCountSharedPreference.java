/*
 * Wraps one private SharedPreferences file with typed put/get pairs. Each put commits through
 * apply, and each get falls back to a fixed default. Doubles are stored as the raw bits of a long.
 * getInstance builds a new wrapper on every call, but all wrappers read and write the same file.
 */
package com.lannera.stepcounter.pedometer.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. A missing key reads as null, 0 or false.
 */
public class StepCountSharedPreference {

    public static final String USERLOGIN = "user_login";
    public static final String KEY_Is_RATING = "is_rating";
    public static final String CM_FT = "cm_ft";
    public static final String ISCHANGE = "is_change";

    private static final String PREFS_NAME = "step_count_prefs";

    public static StepCountSharedPreference mStepCountSharedPreference;

    private final SharedPreferences preferences;

    private StepCountSharedPreference(Context context) {
        // The application context is used, so the wrapper holds no reference to the calling
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static StepCountSharedPreference getInstance(Context context) {
        // Each call replaces the static field with a new object. Values written through one
        // instance are still seen by the others, because they share the file.
        mStepCountSharedPreference = new StepCountSharedPreference(context);
        return mStepCountSharedPreference;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putDouble_to_Long(String key, double value) {
        // Raw bits keep the double exact, so 72.5 reads back as exactly 72.5.
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public double getDouble_to_Long(String key, double defaultValue) {
        // The contains check is needed because getLong's default of 0 decodes to 0.0, which could
        // not be told apart from a stored 0.0.
        if (!preferences.contains(key)) return defaultValue;
        return Double.longBitsToDouble(preferences.getLong(key, 0));
    }
}
