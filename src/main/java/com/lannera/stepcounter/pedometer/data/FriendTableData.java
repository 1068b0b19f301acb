/*
 * Plain holder for a friend record: uuid, name, document reference id, daily steps and profile
 * URL. All are Strings that stay null until their setters run.
 */
package com.lannera.stepcounter.pedometer.data;

public class FriendTableData {
    /**
     * Daily steps is kept as a String, so callers must parse it before doing arithmetic.
     */
    String friends_uuid, friends_name, docRefId,friends_daily_steps, friends_profile_url;

    public String getDocRefId() {
        return docRefId;
    }

    public void setDocRefId(String docRefId) {
        this.docRefId = docRefId;
    }


    public String getFriends_profile_url() {
        return friends_profile_url;
    }

    public void setFriends_profile_url(String friends_profile_url) {
        this.friends_profile_url = friends_profile_url;
    }

    public String getFriends_uuid() {
        return friends_uuid;
    }

    public void setFriends_uuid(String friends_uuid) {
        this.friends_uuid = friends_uuid;
    }

    public String getFriends_name() {
        return friends_name;
    }

    public void setFriends_name(String friends_name) {
        this.friends_name = friends_name;
    }

    public String getFriends_daily_steps() {
        return friends_daily_steps;
    }

    public void setFriends_daily_steps(String friends_daily_steps) {
        this.friends_daily_steps = friends_daily_steps;
    }
}
