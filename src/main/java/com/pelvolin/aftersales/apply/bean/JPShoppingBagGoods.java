/*
 * Models one goods entry in a shopping bag list, built either empty or from a JSON object. Values
 * are read with optString and optInt, so absent keys become empty strings or 0. The JSON
 * constructor fills the product, price, quantity and status fields. The list layout flags
 * (history, first, last, activity position and activity flags) are never read from JSON and change
 * only through their setters. lowStock starts at -1, and its getter turns a stored 0 into -1.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 购物袋商品
 */
public class JPShoppingBagGoods implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String goods_id;      /*         商品ID              */
    private String av_zid;
    private String av_fid;
    private String sku_id;
    private String title;      /*        商品名称             */
    private String av_zvalue;   /*        尺码Z轴名称          */
    private String av_fvalue;   /*        颜色F轴名称           */
    /**
     * Both prices are kept as the text sent in the JSON, and no arithmetic is done on them here.
     */
    private String oprice;      /*         商品原价              */
    private String cprice;      /*        商品现价              */
    /**
     * Read with optInt, so a missing or non-numeric value gives 0.
     */
    private int num;           /*      购买的数量              */
    private String images;
    /**
     * Filled from the JSON key status, not goods_status.
     */
    private int goods_status;
    private int is_able_add;  //  商品是否可加购  1可加 0不可加
    /**
     * These position and activity flags come only from setters. They default to false or 0 for
     * both constructors.
     */
    private boolean isHistory;
    private boolean isFirst;
    private boolean isLast;
    private String status_text;
    private boolean isHistoryFirst;
    private int activity_position;
    private boolean isAcitivityLast;
    private boolean isActivityGoods;
    private int isSupport7DayRefund;
    private String applyNumTips;
    /**
     * The -1 default survives only with the no-argument constructor. The JSON constructor always
     * overwrites it with optInt, which yields 0 when the key is missing.
     */
    private int lowStock = -1;

    /**
     * Treats 0 as no value. A JSON object without lowStock stores 0, and this returns -1; a stored
     * 5 returns 5; any other value passes through unchanged.
     */
    public int getLowStock() {
        return lowStock == 0 ? -1 : lowStock;
    }

    public String getStatus_text() {
        return status_text;
    }
    
    /**
     * Leaves every string null, every int 0 except lowStock at -1, and every flag false.
     */
    public JPShoppingBagGoods() {
        
    }
    
    /**
     * A null object behaves like the no-argument constructor.
     */
    public JPShoppingBagGoods(JSONObject goodsObj) {
        if (goodsObj != null) {
            this.goods_id = goodsObj.optString("goods_id");
            this.av_zid = goodsObj.optString("av_zid");
            this.av_fid = goodsObj.optString("av_fid");
            this.sku_id = goodsObj.optString("sku_id");
            this.title = goodsObj.optString("title");
            this.av_zvalue = goodsObj.optString("av_zvalue");
            this.av_fvalue = goodsObj.optString("av_fvalue");
            this.oprice = goodsObj.optString("oprice");
            this.cprice = goodsObj.optString("cprice");
            this.num = goodsObj.optInt("num");
            // Stored as an int, so a missing key reads as 0.
            this.isSupport7DayRefund = goodsObj.optInt("isSupport7DayRefund");
            this.applyNumTips = goodsObj.optString("applyNumTips");
            this.images = goodsObj.optString("images");
            this.goods_status = goodsObj.optInt("status");
            this.is_able_add = goodsObj.optInt("is_able_add");
            this.status_text = goodsObj.optString("status_text");
            // This assignment replaces the -1 default even when the key is absent.
            this.lowStock = goodsObj.optInt("lowStock");
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getAv_zid() {
        return av_zid;
    }

    public void setAv_zid(String av_zid) {
        this.av_zid = av_zid;
    }

    public String getAv_fid() {
        return av_fid;
    }

    public void setAv_fid(String av_fid) {
        this.av_fid = av_fid;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public int getIs_able_add() {
        return is_able_add;
    }

    public void setIs_able_add(int is_able_add) {
        this.is_able_add = is_able_add;
    }

    public boolean isHistory() {
        return isHistory;
    }

    /**
     * The setters for the boolean flags drop the is prefix of the field: setHistory writes
     * isHistory.
     */
    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public boolean isHistoryFirst() {
        return isHistoryFirst;
    }

    public void setHistoryFirst(boolean isHistoryFirst) {
        this.isHistoryFirst = isHistoryFirst;
    }

    public int getActivity_position() {
        return activity_position;
    }

    public void setActivity_position(int activity_position) {
        this.activity_position = activity_position;
    }

    public boolean isAcitivityLast() {
        return isAcitivityLast;
    }

    public void setAcitivityLast(boolean isAcitivityLast) {
        this.isAcitivityLast = isAcitivityLast;
    }

    public boolean isActivityGoods() {
        return isActivityGoods;
    }

    public void setActivityGoods(boolean isActivityGoods) {
        this.isActivityGoods = isActivityGoods;
    }

    public String getApplyNumTips() {
        return applyNumTips;
    }

    public void setApplyNumTips(String applyNumTips) {
        this.applyNumTips = applyNumTips;
    }

    /**
     * Returns the raw int from JSON, 0 when the key was missing.
     */
    public int getIsSupport7DayRefund() {
        return isSupport7DayRefund;
    }

    public void setIsSupport7DayRefund(int isSupport7DayRefund) {
        this.isSupport7DayRefund = isSupport7DayRefund;
    }
}
