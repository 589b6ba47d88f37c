/*
 * Holds one goods of the points mall list as text fields plus one int flag. It is filled either by
 * the eight-argument constructor or field by field through the setters. Every String field starts
 * as "", so a bean from the no-argument constructor returns "" rather than null from each string
 * getter, and is_postage starts at 0. Implementing Serializable lets a whole bean be written out
 * and read back with Java serialization.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * One goods of the points mall list.
 */
public class JPIntegralBean implements Serializable {

    /**
     * Kept at 1L; changing it makes beans serialized earlier fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String goods_id = "";
    private String title = "";
    private String point = "";
    private String amount = "";
    private String start_time = "";
    private String pic = "";
    private String status = "";
    private String status_msg = "";
    private String is_coupon = "";
    private String postage = "";
    /**
     * Unlike is_coupon, which is text compared with "1", this flag is an int, so 0 is both its
     * unset value and the no-freight case.
     */
    private int is_postage;

    public JPIntegralBean() {
    }

    /**
     * Sets eight fields exactly as given, so a null argument replaces the "" default; is_coupon,
     * postage and is_postage stay at "", "" and 0 until their setters run.
     */
    public JPIntegralBean(String goods_id, String title, String point, String amount, String start_time, String pic, String status, String status_msg) {
        this.goods_id = goods_id;
        this.title = title;
        this.point = point;
        this.amount = amount;
        this.start_time = start_time;
        this.pic = pic;
        this.status = status;
        this.status_msg = status_msg;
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

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    /** "1": the goods is a coupon (exchanged without an address). */
    public String getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(String is_coupon) {
        this.is_coupon = is_coupon;
    }

    /** The freight to pay for the goods, "" when none. */
    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    /** 1: the exchange costs freight. */
    public int getIs_postage() {
        return is_postage;
    }

    public void setIs_postage(int is_postage) {
        this.is_postage = is_postage;
    }

}
