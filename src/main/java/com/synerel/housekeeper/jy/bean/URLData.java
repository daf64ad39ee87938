package com.synerel.housekeeper.jy.bean;

/**
 * One entry of res/xml/url.xml: the path under MyApplication.BASE_URL and whether it is sent by
 * get or post.
 */
public class URLData {
    private String key;
    private String url;
    private String netType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
