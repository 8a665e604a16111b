package com.lannevel.box.message;

/** Asks the launcher to show the page at this index. */
public class HomeNavigationMessageEvent {
    public final int code;

    public HomeNavigationMessageEvent(int code) {
        this.code = code;
    }
}
