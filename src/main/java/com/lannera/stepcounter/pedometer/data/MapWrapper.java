/*
 * Wraps the quarter-hour step map so that Gson stores it as an object with one hour_for_steps
 * field, as set_hour does.
 */
package com.lannera.stepcounter.pedometer.data;

import java.util.LinkedHashMap;

public class MapWrapper {
    private LinkedHashMap<String, String> hour_for_steps;

    public LinkedHashMap<String, String> getHour_for_steps() {
        return hour_for_steps;
    }

    public void setHour_for_steps(LinkedHashMap<String, String> hour_for_steps) {
        this.hour_for_steps = hour_for_steps;
    }
}
