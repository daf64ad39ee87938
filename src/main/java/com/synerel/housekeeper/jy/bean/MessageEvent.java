/*
 * An event holding one int type, fixed when it is built.
 */
package com.synerel.housekeeper.jy.bean;

public class MessageEvent {
    private int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
