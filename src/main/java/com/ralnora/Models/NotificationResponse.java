package com.ralnora.Models;

import java.util.List;

/**
 * Reply of getNotificationListMessages, parsed with Gson.
 */
public class NotificationResponse {

    /**
     * This is null, not empty, when the key is missing from the reply.
     */
    List<NotificationData> notificationdata;

    public List<NotificationData> getNotificationdata() {
        return notificationdata;
    }
}
