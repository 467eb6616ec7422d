/*
 * Pairs a send-message data record with a fixed auth key to form one request.
 */
package com.ralnora.Models;

public class SendMessageDTO {

    String auth_key = "";
    SendMessageDataDTO chatdata;


    public SendMessageDTO(SendMessageDataDTO chatdata) {
        this.auth_key = "YOUR_AUTH_KEY";
        this.chatdata = chatdata;
    }

    public SendMessageDataDTO getData() {
        return chatdata;
    }

}
