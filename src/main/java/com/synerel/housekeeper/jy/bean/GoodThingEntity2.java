/*
 * Holds the parsed fuel package answer. Result and message come from BaseResponse, the other
 * fields are kept as the strings sent, and there is a list of packages. Only ListBean's check flag
 * can change after parsing, and GoodThingAdapter reads it to mark the chosen row.
 */
package com.synerel.housekeeper.jy.bean;

import java.util.List;

/**
 * Answer of "oilpkg": the fuel packages and the user's points.
 */
public class GoodThingEntity2 extends BaseResponse {
    private String paytype;
    private String phone;
    private String gold;
    private String appsecret;
    private String withdraw_explain;
    private String banner;
    /**
     * The point fields are strings, so any arithmetic requires parsing them first.
     */
    private String total_point;
    private String point;
    private String residue_point;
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

    public String getBanner() {
        return banner;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getPoint() {
        return point;
    }

    public String getResidue_point() {
        return residue_point;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String price;
        private String bprice;
        /**
         * A Java boolean, so it is false until it is set, and setChcek is its only writer in this
         * class.
         */
        private boolean chcek;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getBprice() {
            return bprice;
        }

        public boolean isChcek() {
            return chcek;
        }

        public void setChcek(boolean chcek) {
            this.chcek = chcek;
        }
    }
}
