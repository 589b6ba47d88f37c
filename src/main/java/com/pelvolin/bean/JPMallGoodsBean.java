/*
 * Holds one points-mall goods, built either empty or straight from the server's JSON detail
 * object, after which the getters and setters read and change single fields. The JSON constructor
 * copies each key with the org.json opt methods, so a missing key never throws: text fields get ""
 * and numeric fields get 0. Strings start as "" and numbers at 0, so a null object leaves the bean
 * in the same state as the no-argument constructor.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * Goods of the points mall (exchange and lottery), read from the detail object. point, status
 * (1 not started, 2 on, 4 drawn ...) and lottery_time (seconds) are numbers.
 */
public class JPMallGoodsBean implements Serializable {

    /**
     * Fixed at 1L; changing it stops beans serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String goods_id = "";
    private String title = "";
    private String goods_picurl = "";
    /**
     * An int, unlike the text fields amount, inventory and stock, so optInt converts a point value
     * sent as numeric text, and a non-numeric one becomes 0.
     */
    private int point;
    private String amount = "";
    private String inventory = "";
    private String stock = "";
    private String format = "";
    private int status;
    private String status_msg = "";
    private String apply = "";
    /**
     * A long count of seconds; multiply by 1000 before handing it to a millisecond API, e.g. 90
     * becomes 90000.
     */
    private long lottery_time;
    private String detail_url = "";
    private String rule_url = "";
    private String record_url = "";
    private String shareText = "";
    private String shareContent = "";
    private String postage = "";
    private int is_postage;

    public JPMallGoodsBean() {
    }

    /** Reads the fields from the server object, each under its own name. */
    public JPMallGoodsBean(JSONObject json) {
        // With no object the constructor stops here and every field keeps its default: "" for text
        // and 0 for numbers.
        if (json == null) {
            return;
        }
        goods_id = json.optString("goods_id");
        title = json.optString("title");
        goods_picurl = json.optString("goods_picurl");
        // optInt yields 0 for a missing or unparsable point, which reads the same as a goods
        // costing zero points.
        point = json.optInt("point");
        amount = json.optString("amount");
        inventory = json.optString("inventory");
        stock = json.optString("stock");
        format = json.optString("format");
        // A missing status reads as 0, which is not among the codes listed for this bean.
        status = json.optInt("status");
        status_msg = json.optString("status_msg");
        apply = json.optString("apply");
        // optLong keeps the full seconds value, and gives 0 when the key is absent.
        lottery_time = json.optLong("lottery_time");
        detail_url = json.optString("detail_url");
        rule_url = json.optString("rule_url");
        record_url = json.optString("record_url");
        shareText = json.optString("shareText");
        shareContent = json.optString("shareContent");
        // postage is copied as text while is_postage goes through optInt, so an is_postage sent as
        // "1" still reads as the int 1.
        postage = json.optString("postage");
        is_postage = json.optInt("is_postage");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoods_picurl() {
        return goods_picurl;
    }

    public void setGoods_picurl(String goods_picurl) {
        this.goods_picurl = goods_picurl;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public String getApply() {
        return apply;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    public long getLottery_time() {
        return lottery_time;
    }

    public void setLottery_time(long lottery_time) {
        this.lottery_time = lottery_time;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public String getRecord_url() {
        return record_url;
    }

    public void setRecord_url(String record_url) {
        this.record_url = record_url;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** The freight to pay for the goods (shown when is_postage is 1). */
    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    /** 1: the exchange costs freight (postage). */
    public int getIs_postage() {
        return is_postage;
    }

    public void setIs_postage(int is_postage) {
        this.is_postage = is_postage;
    }

}
