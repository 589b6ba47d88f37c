/*
 * Holds one SKU of a sale goods item: two attribute values (av_z* and av_f*) with their ids and
 * pictures, prices, rating, points, stock and buy-limit data. Instances come from a JSON object,
 * which fills every field, or from the six-argument constructor, which sets only prices, attribute
 * values and ids and leaves the rest null or 0.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPTemaiGoodsSku implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private String price;
    private String cprice;
    private String av_zvalue;
    private String av_fvalue;
    
    /**
     * Stored as ints through optInt, so a missing or non-numeric id reads as 0; JPShoppingBagGoods
     * keeps the same keys as strings, so matching the two needs a conversion.
     */
    private int av_fid;
    private int av_zid;
    
    /**
     * The JSON constructor overwrites these with optInt, which also gives 0 when the key is
     * missing, so both constructors leave them at 0 without data.
     */
    private int sa_id = 0;
    private int si_id = 0;
    private String sku_id;
    private String av_zpic;
    private String av_fpic;
    private String good_rate;
    private int point;
    private int stock;      // 库存
    private String stock_tips;
    private String buy_tips;
    private int buy_count;
    private int default_select_type;
    
    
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
    public JPTemaiGoodsSku() {
        
    }
    
    /**
     * The argument is dereferenced at once and must be non-null; missing string keys become "" and
     * missing numbers 0.
     */
    public JPTemaiGoodsSku(JSONObject jsonObject) {

        sa_id = jsonObject.optInt("sa_id");
        si_id = jsonObject.optInt("si_id");
        sku_id = jsonObject.optString("sku_id");
        av_zid = jsonObject.optInt("av_zid");
        av_fid = jsonObject.optInt("av_fid");
        av_zvalue = jsonObject.optString("av_zvalue");
        av_fvalue = jsonObject.optString("av_fvalue");
        av_zpic = jsonObject.optString("av_zpic");
        av_fpic = jsonObject.optString("av_fpic");
        cprice = jsonObject.optString("cprice");
        price = jsonObject.optString("price");

        good_rate = jsonObject.optString("good_rate");
        point = jsonObject.optInt("point");
        stock = jsonObject.optInt("stock");
        stock_tips = jsonObject.optString("stock_tips");
        buy_tips = jsonObject.optString("buy_tips");
        buy_count = jsonObject.optInt("buy_count");
        default_select_type = jsonObject.optInt("default_select_type");
    }
    
    /**
     * Parameters take av_zid before av_fid, while the fields are declared the other way round;
     * sku_id, pictures, stock, tips and counts stay null or 0.
     */
    public JPTemaiGoodsSku(String price, String cprice, String av_zvalue, String av_fvalue, int av_zid, int av_fid){
        this.price = price;
        this.cprice = cprice;
        this.av_zvalue = av_zvalue;
        this.av_fvalue = av_fvalue;
        this.av_fid = av_fid;
        this.av_zid = av_zid;
    }
    
}
