package com.ralnora.Models;

import java.util.List;

/**
 * Reply of getMessageInbox, parsed with Gson.
 */
public class ChatUserResponse {

    /**
     * This is null, not empty, when the key is missing from the reply.
     */
    List<ChatUserLsit> messagedata;

    public List<ChatUserLsit> getMessagedata() {
        return messagedata;
    }
}
