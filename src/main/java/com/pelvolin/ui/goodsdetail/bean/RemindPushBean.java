/*
 * Holds one remind. The JSON constructor fills it from the server object, while the no-arg
 * constructor and the setters build it field by field. It is Serializable, so JPRemindFlowActivty
 * can carry it in an Intent extra and read it back with getSerializableExtra. goods_id and sku_id
 * are joined into the goods link that the buy button opens.
 */
package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A price-drop or restock remind for one SKU (data of goods/remind/detail), shown when its push
 * arrives: the goods picture and title, the remind text and the texts of the buy and cancel
 * buttons.
 */
public class RemindPushBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int server_current_time;
    private String cancel_text;
    private String buy_text;
    private String title;
    private String image;
    private String remind_text;
    private String goods_id;
    /**
     * May be empty; the buy button then links to the goods alone, without a SKU.
     */
    private String sku_id;

    public RemindPushBean() {
    }

    /**
     * json must not be null. Absent keys give "" for the strings and 0 for server_current_time.
     */
    public RemindPushBean(JSONObject json) {
        server_current_time = json.optInt("server_current_time");
        cancel_text = json.optString("cancel_text");
        buy_text = json.optString("buy_text");
        title = json.optString("title");
        image = json.optString("image");
        remind_text = json.optString("remind_text");
        goods_id = json.optString("goods_id");
        sku_id = json.optString("sku_id");
    }

    public int getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(int server_current_time) {
        this.server_current_time = server_current_time;
    }

    public String getCancel_text() {
        return cancel_text;
    }

    public void setCancel_text(String cancel_text) {
        this.cancel_text = cancel_text;
    }

    public String getBuy_text() {
        return buy_text;
    }

    public void setBuy_text(String buy_text) {
        this.buy_text = buy_text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemind_text() {
        return remind_text;
    }

    public void setRemind_text(String remind_text) {
        this.remind_text = remind_text;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }
}
