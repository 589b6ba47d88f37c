/*
 * Holds one goods line of an order as public fields with getters, filled either from a JSON object
 * or through setters. The JSON constructor reads fifteen keys. goods_price, market_price,
 * av_zvalue and av_fvalue are not among them and stay null unless they are set afterwards.
 */
package com.pelvolin.im.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsBean implements Serializable {

    /**
     * Java serialization accepts stored data only while this id matches the class's id.
     */
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public int num;
    public String goods_title;
    public String images;
    public String real_price;
    public String goods_price;
    public String market_price;
    public int goods_status;
    public String av_zvalue;
    public String av_fvalue;
    public int sgid;
    public int sgrefund;
    public int is_show_btn;
    public String draw_btn_desc;
    public int is_sale_back;
    public int goods_send;
    public int is_seven_day;
    public String sale_back_msg;
    public int isSupport7DayRefund;// 0:不支持；1：支持

    public int getIsSupport7DayRefund() {
        return isSupport7DayRefund;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    /**
     * Leaves every String null and every int 0.
     */
    public GoodsBean() {
    }

    /**
     * A null object returns early with every field at its default. For missing keys optString
     * gives "" and optInt gives 0, so the string fields this constructor reads are never null. The
     * JSON key title fills goods_title.
     */
    public GoodsBean(JSONObject jo) {
        if (jo == null) {
            return;
        }
        goods_id = jo.optString("goods_id");
        goods_title = jo.optString("title");
        real_price = jo.optString("real_price");
        num = jo.optInt("num");
        images = jo.optString("images");
        goods_status = jo.optInt("goods_status");
        sgid = jo.optInt("sgid");
        sgrefund = jo.optInt("sgrefund");
        is_show_btn = jo.optInt("is_show_btn");
        draw_btn_desc = jo.optString("draw_btn_desc");
        is_sale_back = jo.optInt("is_sale_back");
        goods_send = jo.optInt("goods_send");
        is_seven_day = jo.optInt("is_seven_day");
        sale_back_msg = jo.optString("sale_back_msg");
        // The explicit fallback of 0 matches optInt's own default, so a missing key reads the same
        // as 0.
        isSupport7DayRefund = jo.optInt("isSupport7DayRefund", 0);//0:不支持；1：支持

    }

    /**
     * market_price has no setter and no JSON key; it is only set by writing the public field
     * directly.
     */
    public String getMarket_price() {
        return market_price;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public int getSgid() {
        return sgid;
    }


    public int getSgrefund() {
        return sgrefund;
    }

    /**
     * @return 是否显示按钮 0为不显示，1为显示
     */
    public int getIs_show_btn() {
        return is_show_btn;
    }

    public String getDraw_btn_desc() {
        return draw_btn_desc;
    }

    public int getIs_sale_back() {
        return is_sale_back;
    }

    public int getGoods_send() {
        return goods_send;
    }

    public int getIs_seven_day() {
        return is_seven_day;
    }

    /**
     * Static accessor for the serialization id; it returns no instance data.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSale_back_msg() {
        return sale_back_msg;
    }


}
