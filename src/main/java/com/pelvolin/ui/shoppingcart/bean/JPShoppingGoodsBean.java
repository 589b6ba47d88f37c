/*
 * Holds one shopping-cart goods entry as strings copied from a JSON object and exposes them
 * through getters and mostly matching setters. SellGoodsView reads these values to fill its cells,
 * and passes the whole bean back on a click.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 购物车商品信息
 */
public class JPShoppingGoodsBean implements Serializable {

    private String goods_id;//商品id
    private String brand_id;//品牌id
    private String title;//标题
    private String pic_url;//封面图
    /**
     * Prices stay raw strings. SellGoodsView only puts "¥" in front of them, so any number
     * formatting must already be in the JSON value.
     */
    private String oprice;//原价
    private String cprice;//现价
    private String time_left;//限时特卖 倒计时展示
    private String goods_jump_url;
    private String server_jsonstr;//用户行为抓取---用户点击后下传服务器的json串
    private String x_record;//云推广透传消息
    private String goods_type_name;//商品角标
    /**
     * SellGoodsView drops the first two characters of this value and parses the rest as a "#" hex
     * color. The value therefore needs two leading characters followed by a valid hex color.
     */
    private String goods_type_color;//商品角标颜色
    //特卖专享 标签显示
    private String activityname;

    /**
     * x_record, server_jsonstr and activityname have getters but no setters, so they keep the
     * values set by the constructor.
     */
    public String getX_record() {
        return x_record;
    }

    public String getActivityname() {
        return activityname;
    }


    /**
     * Each known key is read with optString, so a missing key gives an empty string instead of an
     * exception. If the object is null, every field stays null.
     */
    public JPShoppingGoodsBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.goods_id = jsonObject.optString("goods_id");
            this.brand_id = jsonObject.optString("brand_id");
            this.title = jsonObject.optString("title");
            this.pic_url = jsonObject.optString("pic_url");
            this.oprice = jsonObject.optString("oprice");
            this.cprice = jsonObject.optString("cprice");
            this.time_left = jsonObject.optString("time_left");
            this.goods_jump_url = jsonObject.optString("goods_jump_url");
            this.server_jsonstr = jsonObject.optString("server_jsonstr");
            this.x_record = jsonObject.optString("x_record");
            this.goods_type_name = jsonObject.optString("goods_type_name");
            this.goods_type_color = jsonObject.optString("goods_type_color");
            this.activityname = jsonObject.optString("activityname");
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getTime_left() {
        return time_left;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public void setGoods_jump_url(String goods_jump_url) {
        this.goods_jump_url = goods_jump_url;
    }

    /**
     * Read-only like x_record, this holds the JSON string taken from the "server_jsonstr" key.
     */
    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public String getGoods_type_color() {
        return goods_type_color;
    }

    public void setGoods_type_color(String goods_type_color) {
        this.goods_type_color = goods_type_color;
    }
}
