package com.synerel.housekeeper.jy.bean;

/**
 * The result code and message that every answer of the backend carries.
 */
public class BaseResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
