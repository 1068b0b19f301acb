/*
 * Holds a user profile: id, name, email, gender, birth date, weight and target weight with their
 * unit codes, step length with its unit code, a profile picture string and an update flag. Most
 * fields are public and also have getters and setters. profile_pic and the update flag are private
 * and reachable only through their accessors.
 */
package com.lannera.stepcounter.pedometer.data;

public class User {


    public String userId;
    public String userName, userEmail;
    /**
     * Gender and the unit fields are int codes whose meaning is set by callers; a new User holds 0
     * in each int and 0.0 in each double.
     */
    public int gender;
    public String birth_date;
    public int weight_unit;
    public int target_weight_unit;
    public double step_length;
    public double weight;
    private String profile_pic ;
    public double target_weight;
    public int step_length_unit;

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getStep_length() {
        return step_length;
    }

    public void setStep_length(double step_length) {
        this.step_length = step_length;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(int weight_unit) {
        this.weight_unit = weight_unit;
    }

    public int getTarget_weight_unit() {
        return target_weight_unit;
    }

    public void setTarget_weight_unit(int target_weight_unit) {
        this.target_weight_unit = target_weight_unit;
    }

    public double getTarget_weight() {
        return target_weight;
    }

    public void setTarget_weight(double target_weight) {
        this.target_weight = target_weight;
    }


    public int getStep_length_unit() {
        return step_length_unit;
    }

    public void setStep_length_unit(int step_length_unit) {
        this.step_length_unit = step_length_unit;
    }

    public User() {
        super();
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * The accessors for userName are named getname and setname rather than after the field.
     */
    public String getname() {
        return userName;
    }

    public void setname(String userName) {
        this.userName = userName;
    }
    /**
     * False until setUpdateFlag(true) is called.
     */
    private boolean isUpdateFlag=false;
    public boolean isUpdateFlag() {
        return isUpdateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        isUpdateFlag = updateFlag;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }


}
