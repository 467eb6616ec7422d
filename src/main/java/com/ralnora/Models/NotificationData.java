package com.ralnora.Models;

/**
 * One notification: its type ("message_you", ...), the user who caused it and its text.
 */
public class NotificationData {

    String notificationType;
    /**
     * userid is an int here. A non-numeric value in the JSON makes Gson fail the whole reply.
     */
    int userid;
    String msgText;

    public String getNotificationType() {
        return notificationType;
    }

    public int getUserid() {
        return userid;
    }

    public String getMsgText() {
        return msgText;
    }
}
