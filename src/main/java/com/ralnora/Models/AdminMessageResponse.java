package com.ralnora.Models;

import java.util.List;

/**
 * Reply of getMessageInboxAdmin, parsed with Gson.
 */
public class AdminMessageResponse {

    /**
     * This is null, not empty, when the reply has no adminMessage key.
     */
    List<AdminMessage> adminMessage;

    public List<AdminMessage> getAdminMessage() {
        return adminMessage;
    }
}
