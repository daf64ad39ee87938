/*
 * Carries the pay answer: BaseResponse supplies result and msg, url holds a pay page address, and
 * order nests the fields of an app payment.
 */
package com.synerel.housekeeper.jy.bean;

/**
 * Answer of "chrage": the WeChat order, or the url of the pay page for other pay types.
 */
public class PayEntity extends BaseResponse {
    private String url;
    private OrderBean order;

    public String getUrl() {
        return url;
    }

    public OrderBean getOrder() {
        return order;
    }

    /**
     * Has only getters, and every field, timestamp included, is kept as the string sent.
     */
    public static class OrderBean {
        private String appid;
        private String sellerid;
        private String prepay_id;
        private String nonce_str;
        private String timestamp;
        private String merkey;

        public String getAppid() {
            return appid;
        }

        public String getSellerid() {
            return sellerid;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getMerkey() {
            return merkey;
        }
    }
}
