/*
 * Holds one goods card parsed from JSON: title, commission price, price, picture, jump link, tag
 * label, right button label and a commission hint. The constructor reads every one of these
 * through its setter, and each setter only assigns, so the order of the calls does not matter.
 * request_type is never read from JSON and changes only through setRequest_type. toString prints
 * most of the fields as one line.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CommandBean implements Serializable {

    private String cprice;      //佣金
    private String title;       //标题
    private String price;       //价格
    private String pic_url;     //图片地址
    private String goods_jump_url;      //跳转链接
    private String type_name;           //标签
    private String right_btn_name;      //右侧按钮名字
    private String fan_info;    //返佣提示
    /**
     * Not parsed from the JSON. It stays 0 until setRequest_type is called.
     */
    private int request_type;


    /**
     * object must not be null. Missing keys give empty strings, so every parsed string field is
     * non-null after construction.
     */
    public CommandBean(JSONObject object) {
        setTitle(object.optString("title"));
        setCprice(object.optString("cprice"));
        setPrice(object.optString("price"));
        setPic_url(object.optString("pic_url"));
        setGoods_jump_url(object.optString("goods_jump_url"));
        setType_name(object.optString("type_name"));
        setRight_btn_name(object.optString("right_btn_name"));
        setFan_info(object.optString("fan_info"));
    }

    @Override
    public String toString() {
        // fan_info and request_type are not included in this output.
        return "CommandBean{" +
                "cprice='" + cprice + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", goods_jump_url='" + goods_jump_url + '\'' +
                ", type_name='" + type_name + '\'' +
                ", right_btn_name='" + right_btn_name + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public void setGoods_jump_url(String goods_jump_url) {
        this.goods_jump_url = goods_jump_url;
    }


    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }


    public String getRight_btn_name() {
        return right_btn_name;
    }

    public void setRight_btn_name(String right_btn_name) {
        this.right_btn_name = right_btn_name;
    }

    public String getFan_info() {
        return fan_info;
    }

    public void setFan_info(String fan_info) {
        this.fan_info = fan_info;
    }

    public int getRequest_type() {
        return request_type;
    }

    public void setRequest_type(int request_type) {
        this.request_type = request_type;
    }


}
