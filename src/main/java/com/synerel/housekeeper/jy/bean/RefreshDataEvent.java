/*
 * An event carrying one int type, set when it is built.
 */
package com.synerel.housekeeper.jy.bean;

public class RefreshDataEvent {
    private int type;

    public RefreshDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
