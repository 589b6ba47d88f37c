/*
 * Parses one order JSON object into a serializable holder that the order screens read through
 * getters. The constructor is the only parser: scalars come from optString, optLong and optInt, so
 * a missing key gives an empty string or zero instead of an exception. The nested status,
 * order_comment and show_order_comment objects are flattened into string maps with fixed keys. A
 * few setters let callers replace the pay type, the server time and the receiver fields after
 * parsing, and the maps are handed out as the live objects, so changes made through a getter alter
 * the bean.
 */
package com.pelvolin.ui.order.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fields an order has in the order lists and the order detail: number, state ("status":
 * code and msg), pay way and amounts, times (seconds; expire_time the end of the time to pay,
 * waitdeal_expire_time that of a pending step), the delivery address and the flags of the
 * buttons. A null object leaves every field empty.
 */
public class JPOrderBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_no;
    /**
     * Never null: it starts empty and only gets code and msg when the JSON has a status object, so
     * getStatus().get("code") returns null rather than throwing when status is absent.
     */
    private Map<String, String> status = new HashMap<String, String>();
    private String pay_type;
    private String pay_type_name;
    private String pay_no;
    private String pay_amount;
    private String order_amount;
    private String coupon_amount;
    private String reduce_money;
    private String postage;
    private String create_time;
    private String close_time;
    /**
     * Read with optLong, so an absent or non-numeric value becomes 0.
     */
    private long expire_time;
    private long waitdeal_expire_time;
    private long server_current_time;
    /**
     * Read with optInt, so each of these flags is 0 when its key is missing.
     */
    private int delete_status;
    private int is_show_phone;
    private int show_remind_delivery;
    private String deliver_status;
    /**
     * Unlike show_order_comment, this map is only created when the JSON has an order_comment
     * object, so it stays null otherwise.
     */
    private Map<String, String> order_comment;
    /**
     * Created at declaration and never reassigned, so getShow_order_comment never returns null; it
     * stays empty when the key is absent.
     */
    private Map<String, String> show_order_comment = new HashMap<String, String>();
    private String question_url;
    /**
     * Filled from the JSON key username, not user.
     */
    private String user;
    private String mobile;
    private String address;
    private String pca;
    private String add_id;
    private String seller_id;

    public JPOrderBaseBean(JSONObject json) {
        // With a null object the constructor returns before any parsing: string fields stay null,
        // numbers stay 0, status and show_order_comment stay empty maps and order_comment stays
        // null.
        if (json == null) {
            return;
        }
        order_no = json.optString("order_no");
        // optJSONObject gives null when status is missing or not an object, which leaves the map
        // empty; inside it, optString turns a missing code or msg into an empty string.
        JSONObject st = json.optJSONObject("status");
        if (st != null) {
            status.put("code", st.optString("code"));
            status.put("msg", st.optString("msg"));
        }
        pay_type = json.optString("pay_type");
        pay_type_name = json.optString("pay_type_name");
        pay_no = json.optString("pay_no");
        pay_amount = json.optString("pay_amount");
        order_amount = json.optString("order_amount");
        coupon_amount = json.optString("coupon_amount");
        reduce_money = json.optString("reduce_money");
        postage = json.optString("postage");
        create_time = json.optString("create_time");
        close_time = json.optString("close_time");
        // optLong also parses numeric strings, so {"expire_time":"1700"} yields 1700, while a
        // missing key yields 0.
        expire_time = json.optLong("expire_time");
        waitdeal_expire_time = json.optLong("waitdeal_expire_time");
        server_current_time = json.optLong("server_current_time");
        delete_status = json.optInt("delete_status");
        is_show_phone = json.optInt("is_show_phone");
        show_remind_delivery = json.optInt("show_remind_delivery");
        deliver_status = json.optString("deliver_status");
        JSONObject comment = json.optJSONObject("order_comment");
        if (comment != null) {
            // A fresh map is made only here, which is why getOrder_comment can return null.
            order_comment = new HashMap<String, String>();
            order_comment.put("text", comment.optString("text"));
            order_comment.put("url", comment.optString("url"));
        }
        JSONObject show = json.optJSONObject("show_order_comment");
        if (show != null) {
            // isCommented is read with optString, so a numeric 1 from the server is stored as the
            // text "1".
            show_order_comment.put("text", show.optString("text"));
            show_order_comment.put("url", show.optString("url"));
            show_order_comment.put("isCommented", show.optString("isCommented"));
        }
        question_url = json.optString("question_url");
        // The key is username, while the getter and setter call it user and userName.
        user = json.optString("username");
        mobile = json.optString("mobile");
        address = json.optString("address");
        pca = json.optString("pca");
        add_id = json.optString("add_id");
        seller_id = json.optString("seller_id");
    }

    public String getOrder_no() {
        return order_no;
    }

    /** "code" (1 to pay, 9 pending, ...) and "msg" (its text). */
    public Map<String, String> getStatus() {
        // Returns the live map, not a copy, so a caller's put changes this bean.
        return status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public String getPay_no() {
        return pay_no;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getReduce_money() {
        return reduce_money;
    }

    public String getPostage() {
        return postage;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public long getWaitdeal_expire_time() {
        return waitdeal_expire_time;
    }

    /** The evaluate entry of the order: text, url, isCommented ("1" once evaluated). */
    public Map<String, String> getShow_order_comment() {
        return show_order_comment;
    }

    /** The server's time of the list the order came in (seconds), for the countdowns. */
    public void setServer_current_time(long server_current_time) {
        // Overwrites the value parsed from the order's own JSON.
        this.server_current_time = server_current_time;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public int getDelete_status() {
        return delete_status;
    }

    public int getIs_show_phone() {
        return is_show_phone;
    }

    public int getShow_remind_delivery() {
        return show_remind_delivery;
    }

    public String getDeliver_status() {
        return deliver_status;
    }

    /** "text" and "url" of the order's comment entry; null when it has none. */
    public Map<String, String> getOrder_comment() {
        // Check for null before reading text or url.
        return order_comment;
    }

    public String getQuestion_url() {
        return question_url;
    }

    /** The receiver's name. */
    public String getUser() {
        return user;
    }

    public void setUserName(String user) {
        this.user = user;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The receiver's province, city and area. */
    public String getPca() {
        return pca;
    }

    public void setPca(String pca) {
        this.pca = pca;
    }

    public String getAdd_id() {
        return add_id;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
    }

    public String getSeller_id() {
        return seller_id;
    }
}
