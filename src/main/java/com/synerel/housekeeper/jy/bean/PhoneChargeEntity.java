/*
 * Holds the parsed phone-fee answer: result and msg from BaseResponse, string fields as sent, and
 * the item list. Its ListBean differs from the fuel one by a goodsid field and a flag named check,
 * which PhoneChargeAdapter reads to mark the chosen row.
 */
package com.synerel.housekeeper.jy.bean;

import java.util.List;

/**
 * Answer of "phonefee": the phone-fee items, the fee to claim and the rule text.
 */
public class PhoneChargeEntity extends BaseResponse {
    private String paytype;
    private String phone;
    private String gold;
    private String appsecret;
    private String withdraw_explain;
    /**
     * A string, not a number, so any formatting or arithmetic is left to the caller.
     */
    private String withdraw_tel_fee;
    private String bx_rule;
    private List<ListBean> list;

    public String getPaytype() {
        return paytype;
    }

    public String getPhone() {
        return phone;
    }

    public String getGold() {
        return gold;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public String getWithdraw_explain() {
        return withdraw_explain;
    }

    public String getWithdraw_tel_fee() {
        return withdraw_tel_fee;
    }

    public String getBx_rule() {
        return bx_rule;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String goodsid;
        private String price;
        private String bprice;
        /**
         * The only field that can change after parsing, through setCheck; it is false until set.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public String getPrice() {
            return price;
        }

        public String getBprice() {
            return bprice;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
