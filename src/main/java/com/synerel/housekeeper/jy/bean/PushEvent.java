package com.synerel.housekeeper.jy.bean;

/**
 * Carries the code that a push hands on, for MeFragment1 to exchange for an access token.
 */
public class PushEvent {
    private String code;

    public PushEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
