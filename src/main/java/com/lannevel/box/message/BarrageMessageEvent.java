/*
 * An immutable event with one int code. BarrageView.addBarrage ignores the code and simply shows
 * the next message.
 */
package com.lannevel.box.message;

public class BarrageMessageEvent {
    public final int code;

    public BarrageMessageEvent(int code) {
        this.code = code;
    }
}
