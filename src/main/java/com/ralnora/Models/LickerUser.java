package com.ralnora.Models;

import java.util.Date;

/**
 * One received lick of getLikedUserList: who licked (userid, names, picture), from where and
 * when. date is never read from JSON.
 */
public class LickerUser {

    String userid;
    String claim_username;
    String lickedDisplayName;
    /**
     * latitude and longitude are 0.0 when absent, which is itself a valid position.
     */
    double latitude;
    double longitude;
    String created_at;
    String profilePicUrl;
    /**
     * Gson skips this transient field and the class has no setter. It stays null unless code in
     * this package assigns it.
     */
    transient Date date;

    public String getUserid() {
        return userid;
    }

    public String getClaim_username() {
        return claim_username;
    }

    public String getLickedDisplayName() {
        return lickedDisplayName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public Date getDate() {
        return date;
    }
}
