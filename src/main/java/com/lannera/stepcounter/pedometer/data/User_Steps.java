/*
 * Plain holder for one user's steps on one day, with one getter and one setter per field. No field
 * is checked or converted, so each value reads back exactly as it was set. The name, picture and
 * gender fields sit beside the counts, so a single record carries what is needed to show the user
 * alongside the steps.
 */
package com.lannera.stepcounter.pedometer.data;

/**
 * One user's steps for one day, a document of users_step ({userId}{date_time_stamp}).
 */
public class User_Steps {

    private String userId;
    private String userName;
    private String profile_pic;
    /**
     * A bare int; this class gives its values no meaning.
     */
    private int gender;
    private long current_steps;
    /**
     * Held as text, unlike current_steps, which is a number; this class never parses it.
     */
    private String daily_steps;
    /**
     * Any long is accepted; nothing here rounds it to a day boundary.
     */
    private long date_time_stamp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getCurrent_steps() {
        return current_steps;
    }

    public void setCurrent_steps(long current_steps) {
        this.current_steps = current_steps;
    }

    public String getDaily_steps() {
        return daily_steps;
    }

    public void setDaily_steps(String daily_steps) {
        this.daily_steps = daily_steps;
    }

    public long getDate_time_stamp() {
        return date_time_stamp;
    }

    public void setDate_time_stamp(long date_time_stamp) {
        this.date_time_stamp = date_time_stamp;
    }
}
