/*
 * Turns the order fields set on WXPayBuilder into a WeChat PayReq, signs it and sends it through
 * the WeChat open SDK. The builder only collects strings, and build() hands the whole builder to
 * the private constructor, so every field should be set before toWXPayAndSign reads them.
 * toWXPayAndSign copies the fields into the request, computes the sign with md5, then creates and
 * registers the API object and sends the request.
 */
package com.synerel.housekeeper.jy.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a WeChat app-pay request from the server's order, signs it and hands it to WeChat.
 */
public class WXPayUtils {
    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * Signs the request with the merchant key: the MD5 of the fields sorted by name, joined as
     * "k=v&...&key=merkey", in upper case.
     */
    public void toWXPayAndSign(Context context, String appid, String key, String extData) {
        PayReq req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.packageValue = builder.packageValue;
        req.extData = extData;
        // TreeMap keeps the keys in ascending order, which the sign text needs; the six keys here
        // already sort as written. A field left unset on the builder is put as null and appended
        // as the text null.
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("noncestr", req.nonceStr);
        fields.put("package", req.packageValue);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("timestamp", req.timeStamp);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        // The loop leaves a trailing '&', so with prepay Y, time T and key K the text ends as
        // prepayid=Y&timestamp=T&key=K.
        text.append("key=").append(key);
        req.sign = md5(text.toString()).toUpperCase();
        // The API object is created and registered with the appid argument, while the signed appid
        // field comes from builder.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid);
        api.sendReq(req);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff turns a negative byte into 0..255, so format prints two
                // digits: byte -1 becomes ff and byte 10 becomes 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked instead of declared.
            throw new IllegalStateException(e);
        }
    }

    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
