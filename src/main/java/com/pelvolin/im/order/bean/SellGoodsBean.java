/*
 * Extends GoodsBean with after-sale data for one sold item: remaining refundable count,
 * refund-entry address, a sku of prices and attributes, the sku and order numbers and a flag. The
 * JSON constructor first passes the object to GoodsBean, then assigns the inherited fields named
 * there from its own keys, so those values come from these keys whatever the parent set. time,
 * order_no and wdsh are never read from JSON; callers must set them.
 */
package com.pelvolin.im.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SellGoodsBean extends GoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int left_num;//剩余可退数量
    private String refundEntryUrl;//申请退款页地址
    private String time;
    private JPTemaiGoodsSku sku;
    private String sku_id;
    private String order_no;
    private boolean wdsh;//我的售后
    public SellGoodsBean() {
    }

    /**
     * Builds an item by hand without JSON. left_num, refundEntryUrl, sku_id and the inherited
     * after-sale fields keep their default values.
     */
    public SellGoodsBean(String goods_id, int num, String goods_title, String goods_price, String images,
            JPTemaiGoodsSku sku) {
        this.goods_id = goods_id;
        this.num = num;
        this.goods_title = goods_title;
        this.goods_price = goods_price;
        this.images = images;
        this.sku = sku;
    }

    public JPTemaiGoodsSku getSku() {
        return sku;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public void setSku(JPTemaiGoodsSku sku) {
        this.sku = sku;
    }

    public int getLeft_num() {
        return left_num;
    }

    public boolean isWdsh() {
        return wdsh;
    }

    public void setWdsh(boolean wdsh) {
        this.wdsh = wdsh;
    }

    public SellGoodsBean(JSONObject jsonObject) {
        super(jsonObject);
        goods_id = jsonObject.optString("goods_id");
        // The title comes from the key "title", not "goods_title".
        goods_title = jsonObject.optString("title");
        real_price = jsonObject.optString("real_price");
        // Read as an int with optInt, so a missing or non-numeric "num" gives 0.
        num = jsonObject.optInt("num");
        images = jsonObject.optString("images");
        goods_status = jsonObject.optInt("goods_status");
        // The sku is built from the two prices and the two attribute value/id pairs; the attribute
        // ids read as 0 when missing.
        JPTemaiGoodsSku sku = new JPTemaiGoodsSku(jsonObject.optString("oprice"),
                jsonObject.optString("cprice"), jsonObject.optString("av_zvalue"), jsonObject.optString("av_fvalue"),
                jsonObject.optInt("av_zid"), jsonObject.optInt("av_fid"));
        this.sku = sku;
        // Read as an int here, while OrderGoodsBean keeps "sgid" as a string.
        this.sgid = jsonObject.optInt("sgid");
        this.sgrefund = jsonObject.optInt("sgrefund");
        this.is_show_btn = jsonObject.optInt("is_show_btn");
        this.draw_btn_desc = jsonObject.optString("draw_btn_desc");
        this.is_sale_back = jsonObject.optInt("is_sale_back");
        this.goods_send = jsonObject.optInt("goods_send");
        this.is_seven_day = jsonObject.optInt("is_seven_day");
        this.sale_back_msg = jsonObject.optString("sale_back_msg");
        this.left_num = jsonObject.optInt("left_num");
        this.refundEntryUrl = jsonObject.optString("refundEntryUrl");
        this.sku_id = jsonObject.optString("sku_id");
        // The attribute values are also copied into the inherited fields, so they can be read both
        // there and through the sku.
        this.av_zvalue = jsonObject.optString("av_zvalue");
        this.av_fvalue = jsonObject.optString("av_fvalue");
    }

    public String getRefundEntryUrl() {
        return refundEntryUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
