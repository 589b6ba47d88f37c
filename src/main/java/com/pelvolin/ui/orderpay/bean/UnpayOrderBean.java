/*
 * Parses the unpaid-order reminder into four optional parts, each built only when its JSON object
 * is present. A null or empty response gives a bean whose getters all return null, so each part
 * must be checked for null. The nested Info, Goods and Operate classes copy their keys with
 * optString and optInt.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 未支付订单提醒 (order/unpaidOrders): info (title, tip, time left), the first goods' picture,
 * the button (its text and where it leads) and server_jsonstr (order number and status).
 */
public class UnpayOrderBean implements Serializable {

    /**
     * Each of these four stays null when its key is absent or is not a JSON object.
     */
    private Info info;
    private Goods goods;
    private Operate operate;
    private ServerJsonBean server_jsonstr;

    public UnpayOrderBean(JSONObject data) {
        if (data == null) {
            // Swapped for an empty object so the lookups below run without a null check; every
            // part then stays null.
            data = new JSONObject();
        }
        // The variable o is reused for each part; optJSONObject returns null for a missing key or
        // a value that is not an object.
        JSONObject o = data.optJSONObject("info");
        if (o != null) {
            info = new Info(o);
        }
        o = data.optJSONObject("goods");
        if (o != null) {
            goods = new Goods(o);
        }
        o = data.optJSONObject("operate");
        if (o != null) {
            operate = new Operate(o);
        }
        o = data.optJSONObject("server_jsonstr");
        if (o != null) {
            server_jsonstr = new ServerJsonBean(o);
        }
    }

    public Info getInfo() {
        return info;
    }

    public Goods getGoods() {
        return goods;
    }

    public Operate getOperate() {
        return operate;
    }

    public ServerJsonBean getServer_jsonstr() {
        return server_jsonstr;
    }

    public static class Info implements Serializable {
        private String title;
        private String title_tip;
        private String discount;
        /**
         * optInt makes a missing or non-numeric leftTime 0.
         */
        private int leftTime;
        private String order_no;

        /**
         * Callable only within this package; the outer constructor always passes a non-null
         * object.
         */
        Info(JSONObject o) {
            title = o.optString("title");
            title_tip = o.optString("title_tip");
            discount = o.optString("discount");
            leftTime = o.optInt("leftTime");
            order_no = o.optString("order_no");
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_tip() {
            return title_tip;
        }

        public String getDiscount() {
            return discount;
        }

        /** Seconds until the order closes. */
        public int getLeftTime() {
            return leftTime;
        }

        public String getOrder_no() {
            return order_no;
        }
    }

    public static class Goods implements Serializable {
        /**
         * A single image string, not a list, read with optString.
         */
        private String images;

        Goods(JSONObject o) {
            images = o.optString("images");
        }

        public String getImages() {
            return images;
        }
    }

    public static class Operate implements Serializable {
        private String btn;
        private String btnTxt;
        private String jumpUrl;

        /**
         * btn, btnTxt and jumpUrl become empty strings when missing.
         */
        Operate(JSONObject o) {
            btn = o.optString("btn");
            btnTxt = o.optString("btnTxt");
            jumpUrl = o.optString("jumpUrl");
        }

        public String getBtn() {
            return btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
