package com.lannevel.box.message;

public class PersonRefreshMessageEvent {
    public final int code;
    /** The text that code 1 (withdraw guide) shows. */
    public Object vaule;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
