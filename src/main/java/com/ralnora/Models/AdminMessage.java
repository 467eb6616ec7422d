package com.ralnora.Models;

/**
 * One admin message of getMessageInboxAdmin; InboxFragment turns it into an "Admin" inbox row.
 */
public class AdminMessage {

    /**
     * Field names must match the JSON keys Gson reads; a renamed field stays null.
     */
    String message;
    String createdAt;
    String img_url;
    String url;

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }
}
