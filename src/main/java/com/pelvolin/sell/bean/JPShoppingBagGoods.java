/*
 * Holds one goods row of a shopping bag, filled either from a server JSON object or field by field
 * through setters. The JSON constructor reads identifiers, attribute values and prices as strings
 * and counts as ints, so missing keys become "" or 0. The display flags (isHistory, isFirst,
 * isLast, isHistoryFirst, isAcitivityLast, isActivityGoods) and activity_position are never read
 * from JSON. They start as false or 0, and only their setters change them.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPShoppingBagGoods implements Serializable {

    /**
     * Stored or passed forms of this class are matched against this value when read back, so
     * changing it stops older serialized instances from loading.
     */
    private static final long serialVersionUID = 1L;

    private String goods_id;

    private String av_zid;

    private String av_fid;

    private String sku_id;

    private String title;

    private String av_zvalue;

    private String av_fvalue;

    private String oprice;

    private String cprice;

    private int num;

    private String images;

    /*判断商品的状态(是否是有效的状态)*/
    private int goods_status;
    /*表示是否可以把当期商品加入购物车,1是可以，0是不可以加入购物车*/
    private int is_able_add;

    /**
     * This flag and the five flag and position fields after it are row-layout state set by callers
     * after construction; the JSON constructor leaves them at their defaults.
     */
    private boolean isHistory = false;

    private boolean isFirst = false;

    private boolean isLast = false;

    private boolean isHistoryFirst = false;

    private int activity_position;

    private boolean isAcitivityLast = false;

    private boolean isActivityGoods = false;

    /**
     * Leaves every String null, whereas the JSON constructor leaves missing string keys as "", so
     * code comparing against "" behaves differently for the two kinds of instance.
     */
    public JPShoppingBagGoods() {

    }

    /**
     * A null argument is tolerated and yields an object with all fields at their defaults, the
     * same as the no-arg constructor.
     */
    public JPShoppingBagGoods(JSONObject jsonObject) {

        if (jsonObject != null) {
            goods_id = jsonObject.optString("goods_id");
            av_zid = jsonObject.optString("av_zid");
            av_fid = jsonObject.optString("av_fid");
            sku_id = jsonObject.optString("sku_id");
            title = jsonObject.optString("title");
            av_zvalue = jsonObject.optString("av_zvalue");
            av_fvalue = jsonObject.optString("av_fvalue");
            oprice = jsonObject.optString("oprice");
            cprice = jsonObject.optString("cprice");
            // optInt returns 0 when "num" is missing or not numeric, so a bad count reads as zero
            // goods rather than failing.
            num = jsonObject.optInt("num");
            images = jsonObject.optString("images");
            // The server key is "status", not "goods_status"; renaming either side breaks the
            // mapping.
            goods_status = jsonObject.optInt("status");
            // A missing key gives 0, which by the field comment means the goods cannot be added to
            // the cart.
            is_able_add = jsonObject.optInt("is_able_add");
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

}
