package com.lannera.stepcounter.pedometer.data;

/**
 * One row of the history list: a formatted date and that day's steps.
 */
public class Row_For_List_Data {

    private String date;
    private int steps;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
