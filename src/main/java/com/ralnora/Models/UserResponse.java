package com.ralnora.Models;

import java.util.List;

/**
 * Reply of getUserDetailByID (userdata), getFeaturedAroundMeUsers (featuredusers, nearbyusers)
 * and getFavouriteUsers (favouriteuserdata), parsed with Gson.
 */
public class UserResponse {

    /**
     * Each reply fills only its own list or lists and leaves the others null, so read only the
     * list that matches the call.
     */
    List<UserInfo> userdata;
    List<UserInfo> featuredusers;
    List<UserInfo> nearbyusers;
    List<UserInfo> favouriteuserdata;

    public List<UserInfo> getUserdata() {
        return userdata;
    }

    public List<UserInfo> getFeaturedusers() {
        return featuredusers;
    }

    public List<UserInfo> getNearbyusers() {
        return nearbyusers;
    }

    public List<UserInfo> getFavouriteuserdata() {
        return favouriteuserdata;
    }
}
