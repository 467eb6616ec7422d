package com.ralnora.Models;

/**
 * One chat message as ChatDetailsAdapter shows it: own or received, its type (text, gif, image,
 * audio, location), its text or URL, its time and whether the receiver has seen it.
 */
public class ChatDetailBean {

    /**
     * seen is the only public field that can change. The others are set once by the constructor.
     */
    public boolean seen;
    boolean mine;
    String msg_type;
    String yourMsg;
    String sentTime;

    /**
     * The argument order is mine, type, text or URL, time, seen. The two booleans sit at both ends
     * and are easy to swap.
     */
    public ChatDetailBean(boolean mine, String msg_type, String yourMsg, String sentTime, boolean seen) {
        this.mine = mine;
        this.msg_type = msg_type;
        this.yourMsg = yourMsg;
        this.sentTime = sentTime;
        this.seen = seen;
    }

    public boolean isMine() {
        return mine;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getYourMsg() {
        return yourMsg;
    }

    public String getSentTime() {
        return sentTime;
    }
}
