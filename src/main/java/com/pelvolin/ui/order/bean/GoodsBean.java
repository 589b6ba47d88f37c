/*
 * Holds one ordered goods item. It is filled either field by field through its public fields and
 * setters, or all at once from a JSON object by the second constructor. It is Serializable so
 * instances can be written with Java serialization.
 */
package com.pelvolin.ui.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单商品bean
 *
 */
public class GoodsBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 0x1;
    // goods_id
    public String goods_id;
    // 商品数量
    public int num;
    // 商品标题
    public String goods_title;
    // 图片
    public String images;
    // 实际销售价格
    public String real_price;
    // 商品金额
    public String goods_price;
    // 商品状态status 是否删除 1删除
    public int goods_status;
    public String market_price;
    public String av_zvalue;
    public String av_fvalue;

    // -1不展示退款，0，通常退款，1秒拍退款
    public int sgrefund;

    //是否显示再次退款的标识
    public int is_show_btn;
    //再次退款的显示文案
    public String draw_btn_desc;
    // 退货
    public int is_sale_back;
    // 发货后是否能退货
    public int goods_send;
    // 能否7天无理由退货
    public int is_seven_day;
    // 非退货文案
    public String sale_back_msg;


    /**
     *  订单是否 支持7天无理由退货  1 支持 0 不支持
     */
    public int isSupport7DayRefund;

    public int getIsSupport7DayRefund() {
        return isSupport7DayRefund;
    }

    /**
     * sgid
     */
    public int sgid;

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
     * Leaves String fields null and int fields 0.
     */
    public GoodsBean() {
    }

    /**
     * A null item leaves every field at its default. Otherwise, missing keys become empty strings
     * for String fields and 0 for int fields, because optString and optInt return those defaults.
     */
    public GoodsBean(JSONObject item) {
        if (item != null) {
            goods_id = item.optString("goods_id");
            // The JSON key is title, not goods_title.
            goods_title = item.optString("title");
            real_price = item.optString("real_price");
            // optInt also converts numeric strings, so "2" becomes 2, while a non-numeric value
            // gives 0.
            num = item.optInt("num");
            images = item.optString("images");
            goods_status = item.optInt("goods_status");
            sgid = item.optInt("sgid");
            sgrefund = item.optInt("sgrefund");
            is_show_btn = item.optInt("is_show_btn");
            draw_btn_desc = item.optString("draw_btn_desc");
            is_sale_back = item.optInt("is_sale_back");
            goods_send = item.optInt("goods_send");
            is_seven_day = item.optInt("is_seven_day");
            sale_back_msg = item.optString("sale_back_msg");

            // The explicit default 0 stands for not supported, per the field's documented 1/0
            // values.
            isSupport7DayRefund = item.optInt("isSupport7DayRefund",0);
        }
    }

    public String getMarket_price() {
        return market_price;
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

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSale_back_msg() {
        return sale_back_msg;
    }

}
