package com.ralnora.Models;

/**
 * The message sent by insertChatContent: sender, receiver, the text (or gif name, or uploaded
 * file URL, or "lat,lng") and its msg_type (text, gif, image, audio, location).
 */
public class SendMessageDataDTO {

    /**
     * The constructor overwrites every default, so a null argument replaces the empty string.
     */
    String sender_id = "";
    String receiver_id = "";
    String message = "";
    String msg_type = "";

    public SendMessageDataDTO(String sender_id, String receiver_id, String message, String msg_type) {
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.message = message;
        this.msg_type = msg_type;
    }
}
