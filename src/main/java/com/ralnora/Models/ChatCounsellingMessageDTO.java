/*
 * Holds the sender id, last-updated date and receiver id of a chat exchange; only the date can be
 * changed after construction.
 */
package com.ralnora.Models;

public class ChatCounsellingMessageDTO {

    String sender_id = "";
    String lastUpdatedDate = "";
    String receiver_id = "";

    public ChatCounsellingMessageDTO(String sender_id, String lastUpdatedDate, String receiver_id) {
        this.sender_id = sender_id;
        this.lastUpdatedDate = lastUpdatedDate;
        this.receiver_id = receiver_id;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;

    }
}
