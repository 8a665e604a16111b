package com.lannevel.box.message;

public class PersonRefreshMessageEvent {
    public final int code;
    /** The text that code 1 (withdraw guide) shows. */
    public Object value;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
