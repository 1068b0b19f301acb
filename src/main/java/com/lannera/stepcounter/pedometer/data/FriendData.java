/*
 * Holds one friend-list entry: display name, profile URL, gender, a friend flag string, and the
 * requester's name and uuid, each read and written through plain getters and setters.
 */
package com.lannera.stepcounter.pedometer.data;

public class FriendData {
    String  friendName, profile_url;
    /**
     * Starts at -1 rather than 0 until setGender is called; the String fields start null.
     */
    int gender = -1;
    String friend_flag;
    String requested_by_name, requested_uuid;

    public String getRequested_by_name() {
        return requested_by_name;
    }

    public void setRequested_by_name(String requested_by_name) {
        this.requested_by_name = requested_by_name;
    }

    public String getRequested_uuid() {
        return requested_uuid;
    }

    public void setRequested_uuid(String requested_uuid) {
        this.requested_uuid = requested_uuid;
    }


    public String getFriend_flag() {
        return friend_flag;
    }

    public void setFriend_flag(String friend_flag) {
        this.friend_flag = friend_flag;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }
    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }



    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

}
