/*
 * Holds a status snapshot for a sale SKU: status code and text, buy count and tips, add-to-cart
 * flag, sale image and link, and stock with its tips. The only constructor takes a JSON object, so
 * every instance is built from JSON and then may be changed through setters. Unlike the other
 * beans here it does not implement Serializable.
 */
package com.pelvolin.sell.bean;

import org.json.JSONObject;

public class JPTemaiSkuInfoBean {

    private int status;
    private String status_text;
    private int buy_count;
    private String buy_tips;
    /**
     * Read from the same "is_able_add" key as in JPTemaiGoodsBean, where the field comment gives 1
     * as addable and 0 as not.
     */
    private int is_able_add;
    private String sale_img;
    private String sale_url;
    private int stock;
    private String stock_tips;
    
    
    
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    public void setBuy_tips(String buy_tips) {
        this.buy_tips = buy_tips;
    }

    public int getIs_able_add() {
        return is_able_add;
    }

    public void setIs_able_add(int is_able_add) {
        this.is_able_add = is_able_add;
    }

    public String getSale_img() {
        return sale_img;
    }

    public void setSale_img(String sale_img) {
        this.sale_img = sale_img;
    }

    public String getSale_url() {
        return sale_url;
    }

    public void setSale_url(String sale_url) {
        this.sale_url = sale_url;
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


    /**
     * jsonObject must be non-null; optInt and optString turn missing keys into 0 and "", so an
     * empty object gives status 0 and stock 0.
     */
    public JPTemaiSkuInfoBean(JSONObject jsonObject){
        buy_count = jsonObject.optInt("buy_count");
        buy_tips = jsonObject.optString("buy_tips");
        is_able_add = jsonObject.optInt("is_able_add");
        sale_img = jsonObject.optString("sale_img");
        sale_url = jsonObject.optString("sale_url");
        stock = jsonObject.optInt("stock");
        stock_tips = jsonObject.optString("stock_tips");
        status = jsonObject.optInt("status");
        status_text = jsonObject.optString("status_text");
        
    }
}
