/*
 * Parses one row of the gift list from a JSONObject into string fields, with a numeric countdown.
 * The getters for amount and type name add a display prefix, and the start time is formatted on
 * each read, so the stored fields keep the raw values from the server. The status key
 * "open_time_status" is stored in a field spelled open_time_staus.
 */
package com.pelvolin.ui.score.bean;

import com.pelvolin.ui.score.manager.JPIntegralMallManager;

import org.json.JSONObject;

public class JPGiftListBean {
    private String goods_id;
    private String morder_id;
    private String log_id;
    private String title;
    private String point;
    private String amount;
    private String attribute;
    private String start_time;
    private String pic;
    private String status;
    private String status_msg;
    private String type;
    private String type_name;

    private String open_time_staus;
    /**
     * Set to -1 when "countdowntime" is absent, so callers can tell a missing countdown apart from
     * a countdown of 0.
     */
    private int countdowntime;

    public String getOpen_time_staus() {
        return open_time_staus;
    }

    public void setOpen_time_staus(String open_time_staus) {
        this.open_time_staus = open_time_staus;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getMorder_id() {
        return morder_id;
    }

    public void setMorder_id(String morder_id) {
        this.morder_id = morder_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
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

    /**
     * The prefix is always added, so an empty amount yields "价值: " with nothing after it, and "30"
     * yields "价值: 30".
     */
    public String getAmount() {
        StringBuffer morder_priceBuffer = new StringBuffer();
        morder_priceBuffer.append("价值: ");
        morder_priceBuffer.append(amount);
        return morder_priceBuffer.toString();
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * Only the raw string is stored; each read passes it through
     * JPIntegralMallManager.formatGiftTime.
     */
    public String getStart_time() {
        return JPIntegralMallManager.formatGiftTime(start_time);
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCountdowntime() {
        return countdowntime;
    }

    public void setCountdowntime(int countdowntime) {
        this.countdowntime = countdowntime;
    }

    /**
     * As with getAmount, the prefix is always added, so an empty type name still yields "类型: ".
     */
    public String getType_name() {
        StringBuffer type_nameBuffer = new StringBuffer();
        type_nameBuffer.append("类型: ");
        type_nameBuffer.append(type_name);
        return type_nameBuffer.toString();
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Missing string keys become empty strings through optString; only the countdown uses an
     * explicit fallback value.
     */
    public JPGiftListBean(JSONObject item) {
        this.goods_id = item.optString("goods_id");
        this.morder_id = item.optString("morder_id");
        this.log_id = item.optString("log_id");
        this.title = item.optString("title");
        this.point = item.optString("point");
        this.amount = item.optString("amount");
        this.attribute = item.optString("attribute");
        this.start_time = item.optString("start_time");
        this.pic = item.optString("pic");
        this.status = item.optString("status");
        this.status_msg = item.optString("status_msg");
        this.type = item.optString("type");
        this.type_name = item.optString("type_name");
        // The JSON key is "open_time_status", but it is stored under the field name
        // open_time_staus used by its getter and setter.
        this.open_time_staus = item.optString("open_time_status");
        this.countdowntime = item.optInt("countdowntime", -1);
    }

}
