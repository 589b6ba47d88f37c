/*
 * Holds one product of a combined-purchase bundle, built from a JSON object and then read or
 * changed through plain getters and setters. The constructor fills only the id, master flag,
 * title, picture, the two prices, the promotion label and the tracking string. SKU id, the two
 * attribute value names, stock and selection tips start as null or 0 and get values only through
 * their setters. Being Serializable, instances can be serialized together with the package bean
 * whose list holds them.
 */
package com.pelvolin.ui.goodsdetail.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

import org.json.JSONObject;

public class CombinedPurchaseItem implements Serializable{
    private String goodsId;
    private String goodsTitle;
    private String goodsPic;
    private String goodsPrice;
    private String goodsCprice;
    private String skuId;

    /**
    *主商品
     */
    private int isMaster;
    /**
     * 商品分类属性规则类型名称
     */
    private String av_fvalue;

    /**
     * 商品分类属性规则分类值名称
     */
    private String av_zvalue;

    /**
     * 组合促销标签
     */
    private String activityname;

    /**
     * 活动埋点数据
     */
    private String server_jsonstr;

    /**
     * 库存
     */
    private  int stock;

    /**
     * 提示是否已经选完
     */
    private String selector_tips;

    static {
        // Boolean.FALSE unboxes to false, so this body never runs and nothing is printed; the
        // block only puts a reference to Hack in this class's static initializer.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * optString yields an empty string rather than null for a missing key, and optInt yields 0, so
     * every field assigned here is non-null afterwards; a null obj throws NullPointerException on
     * the first call.
     */
    public CombinedPurchaseItem(JSONObject obj){
        goodsId = obj.optString("goodsId");
        isMaster = obj.optInt("isMaster");
        goodsTitle = obj.optString("goodsTitle");
        goodsPic = obj.optString("goodsPic");
        goodsPrice = obj.optString("goodsPrice");
        goodsCprice = obj.optString("goodsCprice");
        activityname = obj.optString("activityname");
        server_jsonstr = obj.optString("server_jsonstr");
    }
    public String getGoodsCprice() {
        return goodsCprice;
    }

    public void setGoodsCprice(String goodsCprice) {
        this.goodsCprice = goodsCprice;
    }


    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }

    /**
     * Null until setSkuId is called, because the JSON constructor never reads a SKU key; the same
     * holds for av_fvalue, av_zvalue and selector_tips.
     */
    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSelector_tips() {
        return selector_tips;
    }

    public void setSelector_tips(String selector_tips) {
        this.selector_tips = selector_tips;
    }

    /**
     * Stays 0 until setStock is called, since no stock key is read from the JSON.
     */
    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    @Override
    public String toString() {
        // Lists every field except stock and selector_tips, and fields the constructor leaves
        // unset, such as skuId, print as null.
        return "CombinedPurchaseItem{" +
                "av_fvalue='" + av_fvalue + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", isMaster=" + isMaster +
                ", goodsTitle='" + goodsTitle + '\'' +
                ", goodsPic='" + goodsPic + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsCprice='" + goodsCprice + '\'' +
                ", skuId='" + skuId + '\'' +
                ", av_zvalue='" + av_zvalue + '\'' +
                ", activityname='" + activityname + '\'' +
                ", server_jsonstr='" + server_jsonstr + '\'' +
                '}';
    }
}
