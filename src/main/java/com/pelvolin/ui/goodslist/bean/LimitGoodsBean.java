/*
 * Reads one goods entry from a server JSON object into text fields, two int counters, a progress
 * object and a list of price styles, then exposes them through getters and setters. Missing
 * strings read as empty and missing ints as 0. A missing possible_commissions, progress_info or
 * price_list leaves that field null. Nothing is derived after parsing, so each field holds exactly
 * what its key gave.
 */
package com.pelvolin.ui.goodslist.bean;

import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One goods of a flash-sale (limit buy) tab: status 1 not started, 2 on sale, 3 sold out or over;
 * rate is the sold share, pa_number the limited count.
 */
public class LimitGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public, like pa_number below, so it can change without a setter; neither has a getter here.
     */
    public String title_long = "";
    /**
     * Read with optInt, so a missing key reads 0, and "5" or 5.9 both read as 5.
     */
    public int pa_number;
    private String goods_id = "";
    private String goods_code = "";
    private String title = "";
    private String desc = "";
    private String picUrl = "";
    private String corner = "";
    private String cprice = "";
    private String oprice = "";
    private String c_price_txt = "";
    private String cc_type = "";
    private String mkt_text = "";
    private String person_stock_text = "";
    private List<String> possible_commissions;
    /**
     * Read with optInt like pa_number; 0 when missing, and a fractional value is truncated.
     */
    private int rate;
    private String rate_pre_text = "";
    private String sales_volume = "";
    private String start_time_txt = "";
    /**
     * 0 when the key is missing, so a caller switching on status needs a case for 0.
     */
    private int status;
    private String status_text = "";
    private List<PriceStyleBean> priceList;
    /**
     * Null when progress_info is absent or not an object.
     */
    private BlockGoodsBean.ProgressInfo progress_info;

    public LimitGoodsBean() {
    }

    /**
     * A null object keeps every default: empty strings, zero ints, and null lists and progress.
     */
    public LimitGoodsBean(JSONObject json) {
        if (json == null) {
            return;
        }
        title_long = json.optString("title_long");
        pa_number = json.optInt("pa_number");
        goods_id = json.optString("goods_id");
        goods_code = json.optString("goods_code");
        title = json.optString("title");
        desc = json.optString("desc");
        // The pic_url key fills picUrl.
        picUrl = json.optString("pic_url");
        corner = json.optString("corner");
        cprice = json.optString("cprice");
        oprice = json.optString("oprice");
        c_price_txt = json.optString("c_price_txt");
        cc_type = json.optString("cc_type");
        mkt_text = json.optString("mkt_text");
        person_stock_text = json.optString("person_stock_text");
        // Null when the array is absent and an empty list for []; otherwise one optString entry
        // per element.
        JSONArray commissions = json.optJSONArray("possible_commissions");
        if (commissions != null) {
            possible_commissions = new ArrayList<>();
            for (int i = 0; i < commissions.length(); i++) {
                possible_commissions.add(commissions.optString(i));
            }
        }
        rate = json.optInt("rate");
        rate_pre_text = json.optString("rate_pre_text");
        sales_volume = json.optString("sales_volume");
        start_time_txt = json.optString("start_time_txt");
        status = json.optInt("status");
        status_text = json.optString("status_text");
        JSONObject progress = json.optJSONObject("progress_info");
        if (progress != null) {
            // The nested type comes from BlockGoodsBean and is built only from an object value.
            progress_info = new BlockGoodsBean.ProgressInfo(progress);
        }
        JSONArray prices = json.optJSONArray("price_list");
        if (prices != null) {
            priceList = new ArrayList<>();
            for (int i = 0; i < prices.length(); i++) {
                // Non-object entries are skipped, so the list can be shorter than price_list.
                if (prices.optJSONObject(i) != null) {
                    priceList.add(new PriceStyleBean(prices.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * Returns the live list; null when price_list was absent.
     */
    public List<PriceStyleBean> getPriceList() {
        return priceList;
    }

    /**
     * Null unless progress_info was an object.
     */
    public BlockGoodsBean.ProgressInfo getProgress_info() {
        return progress_info;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getC_price_txt() {
        return c_price_txt;
    }

    public void setC_price_txt(String c_price_txt) {
        this.c_price_txt = c_price_txt;
    }

    public String getCc_type() {
        return cc_type;
    }

    public void setCc_type(String cc_type) {
        this.cc_type = cc_type;
    }

    public String getMkt_text() {
        return mkt_text;
    }

    public void setMkt_text(String mkt_text) {
        this.mkt_text = mkt_text;
    }

    public String getPerson_stock_text() {
        return person_stock_text;
    }

    public void setPerson_stock_text(String person_stock_text) {
        this.person_stock_text = person_stock_text;
    }

    /**
     * Returns the live list; null when possible_commissions was absent.
     */
    public List<String> getPossible_commissions() {
        return possible_commissions;
    }

    public void setPossible_commissions(List<String> possible_commissions) {
        this.possible_commissions = possible_commissions;
    }

    /**
     * Integer value only; any fraction in the JSON was dropped at parse time.
     */
    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRate_pre_text() {
        return rate_pre_text;
    }

    public void setRate_pre_text(String rate_pre_text) {
        this.rate_pre_text = rate_pre_text;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public void setSales_volume(String sales_volume) {
        this.sales_volume = sales_volume;
    }

    public String getStart_time_txt() {
        return start_time_txt;
    }

    public void setStart_time_txt(String start_time_txt) {
        this.start_time_txt = start_time_txt;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; no range is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    /**
     * status_text is stored apart from status, so setting one does not change the other.
     */
    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

}
