package com.lannera.stepcounter.pedometer.sensor_stepcount;

import java.util.Calendar;

/**
 * Day boundaries in local time, as the steps table keys its rows.
 */
public class Util {

    /** Epoch ms of today's local midnight. */
    public static long getToday() {
        return getChosenDay(System.currentTimeMillis());
    }

    /** Epoch ms of the local midnight that starts the day holding millis. */
    public static long getChosenDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Epoch ms of local midnight on 1 January of this year. */
    public static long getChosenYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getToday());
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }
}
