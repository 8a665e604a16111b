package com.lannevel.box.message;

/** A coded message between pages: 2 switches the launcher's page to the key in value, 5 adds a search keyword. */
public class MessageEvent {
    public final int messageCode;
    public final String value;

    public MessageEvent(int messageCode, String value) {
        this.messageCode = messageCode;
        this.value = value;
    }
}
