package com.lorvilio.ningapartment.event;

/**
 * A received push: type from the extra "messageType", message from the extra "message".
 */
public class PushEvent {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
