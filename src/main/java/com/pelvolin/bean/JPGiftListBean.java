/*
 * Holds one row of a gift list as raw strings set through the constructor or setters. Several
 * getters add a fixed caption in front of the stored value, and the start time is reformatted by
 * DateUtils on each read, so those values read back differ from what was stored. The remaining
 * getters return their fields unchanged.
 */
package com.pelvolin.bean;

import com.pelvolin.util.DateUtils;

/**
 *  礼品列表/详情页 数据源对象
 */
public class JPGiftListBean {

    private String goods_id;/*商品id*/
    private String morder_id;/*领取id*/
    private String log_id;/*抽奖id*/
    private String title;/*商品名称*/
    private String point;/*消耗积分*/
    private String amount;/*商品面值*/
    private String attribute;/*商品属性*/
    private String start_time;/*兑换时间*/
    private String pic;/*商品图片*/
    private String status;/*礼品领取状态*/
    private String status_msg;/*状态说明*/
    private String type;/*礼品类别*/
    private String type_name;/*礼品类别分类*/
    private String open_time_staus ;/*开奖状态*/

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

    /**
     * Returns the caption plus the raw points, so 100 comes back as the caption followed by 100;
     * the amount, attribute and type name getters work the same way, each with its own caption.
     */
    public String getPoint() {
        StringBuffer str = new StringBuffer("消耗: ");
        str.append(this.point);
        return str.toString();
    }

    /**
     * Takes the raw value only; passing back a getPoint result would repeat the caption, and the
     * same holds for the other captioned fields.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    public String getAmount() {
        StringBuffer str = new StringBuffer("价值: ");
        str.append(this.amount);
        return str.toString();
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAttribute() {

        StringBuffer str = new StringBuffer("属性: ");
        str.append(this.attribute);

        return str.toString();
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * The raw time stays in the field and is converted by DateUtils.formatGiftTime on every call,
     * so setStart_time should receive the same raw form the constructor does.
     */
    public String getStart_time() {
        return DateUtils.formatGiftTime(this.start_time);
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

    /**
     * Adds the caption to type_name only; getType returns the plain type value without one.
     */
    public String getType_name() {
        StringBuffer str = new StringBuffer("类型: ");
        str.append(this.type_name);
        return str.toString();
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Fourteen string parameters in field order, so a swapped argument compiles without error;
     * values are stored raw and captions are applied only by the getters.
     */
    public JPGiftListBean(String goods_id, String morder_id, String log_id, String title, String point, String amount, String attribute, String start_time, String pic, String status, String status_msg, String type, String type_name,String open_time_staus) {
        this.goods_id = goods_id;
        this.morder_id = morder_id;
        this.log_id = log_id;
        this.title = title;
        this.point = point;
        this.amount = amount;
        this.attribute = attribute;
        this.start_time = start_time;
        this.pic = pic;
        this.status = status;
        this.status_msg = status_msg;
        this.type = type;
        this.type_name = type_name;
        this.open_time_staus = open_time_staus;
    }
}
