/*
 * Holds one order line's goods data in public fields, with getters and some setters. The second
 * constructor fills it from a JSONObject. Missing string keys become "" through optString, and
 * missing number keys become 0 through optInt. market_price, goods_price, av_zvalue and av_fvalue
 * are not read from the JSON. They change only through setGoods_price or direct writes to the
 * public fields.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public GoodsBean() {
    }

    public GoodsBean(JSONObject json) {
        // A null json leaves every field at its declared default: null for strings and the int
        // values below.
        if (json != null) {
            goods_id = json.optString("goods_id");
            // The title comes from the key "title" and is stored as goods_title.
            goods_title = json.optString("title");
            real_price = json.optString("real_price");
            num = json.optInt("num");
            images = json.optString("images");
            goods_status = json.optInt("goods_status");
            sgid = json.optInt("sgid");
            sgrefund = json.optInt("sgrefund");
            is_show_btn = json.optInt("is_show_btn");
            draw_btn_desc = json.optString("draw_btn_desc");
            is_sale_back = json.optInt("is_sale_back");
            goods_send = json.optInt("goods_send");
            is_seven_day = json.optInt("is_seven_day");
            sale_back_msg = json.optString("sale_back_msg");
        }
    }

    public String goods_id;// 商品id
    public String goods_title;// 标题
    public String real_price;// 真实价格
    public String market_price;
    public String goods_price;// 商品价格
    public String av_zvalue;// 中间文本
    public String av_fvalue;// 右侧文本
    public int num;// 件数
    public String images;// 图片
    /**
     * These explicit zeros equal what optInt gives for a missing key, so an absent key and an
     * unset field look the same.
     */
    public int goods_status = 0;
    public int sgid = 0;
    public int sgrefund = 0;
    public int is_show_btn = 0;//是否显示抵价券按钮
    public String draw_btn_desc;//抵价券按钮显示文字
    public int is_sale_back;// 是否支持维权
    public int goods_send;// 商品发货状态
    public int is_seven_day = 0;// 是否为7日无忧商品
    public String sale_back_msg;// 维权原因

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

	/**
	 * Static; returns the class's serialVersionUID, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getSale_back_msg() {
		return sale_back_msg;
	}

}
