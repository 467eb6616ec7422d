/*
 * Holds one inbox row as plain fields. Gson fills them by name from the reply, and the setters let
 * other code fill or change a row after parsing, so a row with no matching JSON can still be
 * shown.
 */
package com.ralnora.Models;

import java.util.Date;

/**
 * One inbox row: a conversation with its last message (getMessageInbox), or an admin message
 * that InboxFragment builds by hand. date is set by the client only, never read from JSON.
 */
public class ChatUserLsit {

    String senderId;
    String receiverId;
    String displayName;
    String claim_username;
    String content;
    String type;
    String createdAt;
    String pic1;
    String url;
    /**
     * Stays 0 when the reply has no unreadcount, because Gson leaves fields it does not find at
     * their Java default.
     */
    int unreadcount;
    transient Date date;

    public String getSenderId() {
        return senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getClaim_username() {
        return claim_username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(int unreadcount) {
        this.unreadcount = unreadcount;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Nothing here derives the date from createdAt, so getDate returns null until a caller sets
     * it.
     */
    public void setDate(Date date) {
        this.date = date;
    }
}
