/*
 * Nests a chat request under requestData, which is set only by the constructor.
 */
package com.ralnora.Models;

public class GetChatObjectDTO {

    ChatMessageReqDTO requestData = null;

    public ChatMessageReqDTO getRequestData() {
        return requestData;
    }

    public GetChatObjectDTO(ChatMessageReqDTO requestData) {
        this.requestData = requestData;
    }



}
