/*
 * Holds one user as Gson fills it by field name. Most values stay strings as sent, while position
 * and the viewer flags are numbers, so absent ones read as 0. The four setters let code change the
 * username and the favourite, block and lick values after parsing; every other field can only be
 * read.
 */
package com.ralnora.Models;

import java.io.Serializable;

/**
 * A user as the server describes him (profile, pictures pic1..pic6, position, online status) and,
 * in getUserDetailByID, the viewer-relative favourite/block/lick flags (> 0 = set).
 * Serializable: ProfileDetailActivity hands it to AboutMeActivity as an extra.
 */
public class UserInfo implements Serializable {

    /**
     * The id is a string here, so compare it with string methods rather than as a number.
     */
    String id;
    String username;
    String claim_username;
    String display_name;
    String email;
    String status;
    String gender;
    String age;
    String about;
    String height;
    String weight;
    String merital_status;
    String lookingfor;
    String i_speak;
    String facebook;
    String instagram;
    String twitter;
    /**
     * This is a string, not a boolean, so its meaning rests on the exact text the server sends.
     */
    String hide_my_distance;
    String pic1;
    String pic2;
    String pic3;
    String pic4;
    String pic5;
    String pic6;
    /**
     * A reply without coordinates leaves 0.0 in both fields, which is a real position and not a
     * marker for an unknown one.
     */
    double latitude;
    double longitude;
    /**
     * In replies that do not carry these flags they stay 0, which reads as not set.
     */
    int is_user_fav;
    int is_user_block;
    /**
     * Every field is a String, double or int, which keeps the whole object serializable for the
     * intent extra; a new field of a non-serializable type would make that hand-off fail.
     */
    int lick_count;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClaim_username() {
        return claim_username;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getAbout() {
        return about;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getMerital_status() {
        return merital_status;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public String getI_speak() {
        return i_speak;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getHide_my_distance() {
        return hide_my_distance;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public String getPic6() {
        return pic6;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getIs_user_fav() {
        return is_user_fav;
    }

    public void setIs_user_fav(int is_user_fav) {
        this.is_user_fav = is_user_fav;
    }

    public int getIs_user_block() {
        return is_user_block;
    }

    public void setIs_user_block(int is_user_block) {
        this.is_user_block = is_user_block;
    }

    public int getLick_count() {
        return lick_count;
    }

    public void setLick_count(int lick_count) {
        this.lick_count = lick_count;
    }
}
