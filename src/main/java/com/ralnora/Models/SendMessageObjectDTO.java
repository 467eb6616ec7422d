/*
 * Nests a send-message request under requestData, which is set only by the constructor.
 */
package com.ralnora.Models;

public class SendMessageObjectDTO {

    SendMessageDTO requestData = null;

    public SendMessageDTO getRequestData() {
        return requestData;
    }

    public SendMessageObjectDTO(SendMessageDTO requestData) {
        this.requestData = requestData;
    }
}
