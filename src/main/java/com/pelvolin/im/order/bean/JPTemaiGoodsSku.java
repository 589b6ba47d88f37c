/*
 * Holds one SKU of a product: its id, price strings, two attribute groups, a rating, points,
 * stock, purchase hints, and a remind code with text. It can be filled from a JSON object whose
 * keys match the field names, from a six-value constructor covering prices and attribute ids and
 * values, or through setters. Values are stored as received, and nothing here validates or parses
 * them.
 */
package com.pelvolin.im.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPTemaiGoodsSku implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sku_id;
    /**
     * price and cprice stay strings exactly as received; any numeric use has to parse them.
     */
    private String price;

    private String cprice;
    /**
     * The av_z and av_f fields form two parallel groups, each with an id, a value and a picture.
     * The JSON constructor fills each field from the key of the same name.
     */
    private String av_zvalue;
    private String av_fvalue;
    private int av_fid;
    private int av_zid;
    private int sa_id;
    private int si_id;

    private String av_zpic;
    private String av_fpic;

    private String good_rate;
    private int point;
    /**
     * stock is an int count, while stock_tips and buy_tips are free text held as received.
     */
    private int stock;
    private String stock_tips;
    private String buy_tips;
    private int buy_count;
    private int default_select_type;

    private int remind_code;
    private String remind_text;

    public int getRemind_code() {
        return remind_code;
    }

    public void setRemind_code(int remind_code) {
        this.remind_code = remind_code;
    }

    public String getRemind_text() {
        return remind_text;
    }

    public void setRemind_text(String remind_text) {
        this.remind_text = remind_text;
    }

    public int getSa_id() {
        return sa_id;
    }

    public void setSa_id(int sa_id) {
        this.sa_id = sa_id;
    }

    public int getSi_id() {
        return si_id;
    }

    public void setSi_id(int si_id) {
        this.si_id = si_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }


    public int getAv_zid() {
        return av_zid;
    }

    public void setAv_zid(int av_zid) {
        this.av_zid = av_zid;
    }

    public int getAv_fid() {
        return av_fid;
    }

    public void setAv_fid(int av_fid) {
        this.av_fid = av_fid;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public String getAv_zpic() {
        return av_zpic;
    }

    public void setAv_zpic(String av_zpic) {
        this.av_zpic = av_zpic;
    }

    public String getAv_fpic() {
        return av_fpic;
    }

    public void setAv_fpic(String av_fpic) {
        this.av_fpic = av_fpic;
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


    public String getGood_rate() {
        return good_rate;
    }

    public void setGood_rate(String good_rate) {
        this.good_rate = good_rate;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getStock_tips() {
        return stock_tips;
    }

    public void setStock_tips(String stock_tips) {
        this.stock_tips = stock_tips;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    public void setBuy_tips(String buy_tips) {
        this.buy_tips = buy_tips;
    }

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public int getDefault_select_type() {
        return default_select_type;
    }

    public void setDefault_select_type(int default_select_type) {
        this.default_select_type = default_select_type;
    }

    /**
     * Leaves every String null and every int 0, to be filled through setters.
     */
    public JPTemaiGoodsSku() {

    }

    /**
     * The parameters take av_zid before av_fid even though the body assigns av_fid first, so
     * callers must pass them in parameter order. sku_id, the pictures, stock and the remaining
     * fields stay null or 0.
     */
    public JPTemaiGoodsSku(String price, String cprice, String av_zvalue, String av_fvalue, int av_zid, int av_fid) {
        super();
        this.price = price;
        this.cprice = cprice;
        this.av_zvalue = av_zvalue;
        this.av_fvalue = av_fvalue;
        this.av_fid = av_fid;
        this.av_zid = av_zid;
    }

    /**
     * There is no null check, unlike GoodsBean's JSON constructor, so js_sku must be non-null or
     * the first optInt throws NullPointerException. Missing keys give "" for strings and 0 for
     * ints, so an absent stock reads as 0 stock.
     */
    public JPTemaiGoodsSku(JSONObject js_sku) {
        sa_id = js_sku.optInt("sa_id");
        si_id = js_sku.optInt("si_id");
        sku_id = js_sku.optString("sku_id");
        av_zid = js_sku.optInt("av_zid");
        av_fid = js_sku.optInt("av_fid");
        av_zvalue = js_sku.optString("av_zvalue");
        av_fvalue = js_sku.optString("av_fvalue");
        av_zpic = js_sku.optString("av_zpic");
        av_fpic = js_sku.optString("av_fpic");
        cprice = js_sku.optString("cprice");
        price = js_sku.optString("price");
        good_rate = js_sku.optString("good_rate");
        point = js_sku.optInt("point");
        stock = js_sku.optInt("stock");
        stock_tips = js_sku.optString("stock_tips");
        buy_tips = js_sku.optString("buy_tips");
        buy_count = js_sku.optInt("buy_count");
        // A missing key and an explicit 0 read the same here, and the same holds for remind_code.
        default_select_type = js_sku.optInt("default_select_type");
        remind_code = js_sku.optInt("remind_code");
        remind_text = js_sku.optString("remind_text");
    }
}
