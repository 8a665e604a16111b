/*
 * An immutable event that carries one int code, whose meaning is agreed by whoever posts and
 * handles it.
 */
package com.lannevel.box.message;

public class AnswerRefreshMessageEvent {
    public final int code;

    public AnswerRefreshMessageEvent(int code) {
        this.code = code;
    }
}
