/*
 * Wraps a chat message record together with a fixed auth key to form one request object.
 */
package com.ralnora.Models;

public class ChatMessageReqDTO {

    String auth_key = "";
     ChatCounsellingMessageDTO chatdata;


    public ChatMessageReqDTO(ChatCounsellingMessageDTO chatdata) {
        this.auth_key = "YOUR_AUTH_KEY";
        this.chatdata = chatdata;
    }

    public ChatCounsellingMessageDTO getData() {
        return chatdata;
    }

}
