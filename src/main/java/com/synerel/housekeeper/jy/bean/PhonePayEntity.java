package com.synerel.housekeeper.jy.bean;

/**
 * Answer of "chjyaddorder" and "phonebill": the WeChat order fields, or the url of the pay page.
 */
public class PhonePayEntity extends BaseResponse {
    private String url;
    private String appid;
    private String sellerid;
    private String prepay_id;
    private String nonceStr;
    private String timeStamp;
    private String merkey;

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getSellerid() {
        return sellerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getMerkey() {
        return merkey;
    }
}
