package com.ralnora.Models;

import java.util.List;

/**
 * Reply of getLikedUserList, parsed with Gson.
 */
public class LickerUserResponse {

    /**
     * This is null, not empty, when the key is missing from the reply.
     */
    List<LickerUser> lickdatalist;

    public List<LickerUser> getLickdatalist() {
        return lickdatalist;
    }
}
