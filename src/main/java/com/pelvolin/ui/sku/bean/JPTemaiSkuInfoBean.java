/*
 * Parses the server's JSON description of a goods SKU selection panel into one Serializable
 * object. It covers sale status and texts, stock and purchase limits, several price strings, the
 * two spec names, an activity time window and display flags. The single constructor reads every
 * key with org.json's opt methods, so absent keys give 0, 0L, "" or NaN instead of throwing. Three
 * nested parts are delegated: try_info goes to TryInfoBean, each sku_btn entry to SkuBtnBean, and
 * moq_info to MultiSaleInfo. Each is left null when its key is not of the expected JSON type.
 * sku_btn and every field declared after pop_style have getters only, so the constructor is their
 * sole writer.
 */
package com.pelvolin.ui.sku.bean;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.pintuan.bean.SkuBtnBean;
import com.pelvolin.ui.pintuan.bean.TryInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.json.JSONObject;

public class JPTemaiSkuInfoBean implements Serializable {

    private int status;

    private String status_text;

    private int buy_count;

    private String buy_tips;

    private int is_able_add;

    private String sale_img;

    private int stock;

    private String stock_tips;

    private String terminal_tips;

    private String sale_url;
    private String groupon_url;
    private String intro_tips;// 邀请遮罩层的文字提示

    private int request_rec;
    /**
     * When sleep_time is absent this holds NaN, not 0, because optDouble falls back to NaN.
     * Comparisons such as sleep_time > 0 are then false, and so is sleep_time == sleep_time.
     */
    private double sleep_time;

    private String goods_pic_url;
    private String goods_price;
    private String goods_title;
    private String fav_name;// 第二规格
    private String zav_name;// 第一规格
    private String status_tips;
    private String oprice;
    private String cprice;
    private String sprice;
    private String reduce;
    private String join_number;// 初开团人数

    private TryInfoBean try_info;

    /**
     * optLong gives 0 for an absent key, so a stored 0 cannot be told apart from a missing start
     * or end time.
     */
    private long start_time;//活动开始时间
    private long end_time;//活动结束时间

    private List<SkuBtnBean> sku_btn;// 底部按钮：1加车，2立即购买（跳转）
    private int pop_style;// 1：sku以弹窗选择
    private int pop_sku_isnumber;// 1：弹窗中可选数量
    private int is_tab_newer;// 1：新人限购
    private String toast_msg;// 新人限购提示
    private MultiSaleInfo moq_info;// 起售数量
    private int near;// 1：附近的团
    private String goods_origin_url;// 商品大图
    private String fprice;// 拼团价

    // Keeps a reference to Hack for hotfix class loading
    static {
        // Boolean.FALSE unboxes to false, so this print never runs; the block only places a class
        // reference in the compiled code.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The json argument must be non-null, or the first optInt call throws NullPointerException.
     * Keys are read independently, and most could be read in any order. Only the sub-object
     * helpers need their keys to hold objects or arrays; anything else simply leaves those fields
     * null.
     */
    public JPTemaiSkuInfoBean(JSONObject json) {
        super();
        buy_count = json.optInt("buy_count");
        buy_tips = json.optString("buy_tips");
        is_able_add = json.optInt("is_able_add");
        sale_img = json.optString("sale_img");
        sale_url = json.optString("sale_url");
        stock = json.optInt("stock");
        stock_tips = json.optString("stock_tips");
        status = json.optInt("status");
        status_text = json.optString("status_text");
        terminal_tips = json.optString("terminal_tips");
        groupon_url = json.optString("groupon_url");
        request_rec = json.optInt("request_rec");
        sleep_time = json.optDouble("sleep_time");
        intro_tips = json.optString("intro_tips");

        goods_pic_url = json.optString("goods_pic_url");
        goods_price = json.optString("goods_price");
        goods_title = json.optString("goods_title");
        zav_name = json.optString("zav_name");
        fav_name = json.optString("fav_name");
        status_tips = json.optString("status_tips");
        oprice = json.optString("oprice");
        cprice = json.optString("cprice");
        sprice = json.optString("sprice");
        reduce = json.optString("reduce");
        join_number = json.optString("join_number");

        parseTryInfo(json);

        start_time = json.optLong("start_time");
        end_time = json.optLong("end_time");

        // There are three outcomes. A missing or non-array value leaves sku_btn null. An empty
        // array gives an empty list, not null. Entries that are not objects are skipped, so
        // [{"a":1}, 3, {"b":2}] yields a list of two buttons.
        JSONArray btnArray = json.optJSONArray("sku_btn");
        if (btnArray != null) {
            sku_btn = new ArrayList<>();
            for (int i = 0; i < btnArray.length(); i++) {
                JSONObject btn = btnArray.optJSONObject(i);
                if (btn != null) {
                    sku_btn.add(new SkuBtnBean(btn));
                }
            }
        }
        pop_style = json.optInt("pop_style");
        pop_sku_isnumber = json.optInt("pop_sku_isnumber");
        is_tab_newer = json.optInt("is_tab_newer");
        toast_msg = json.optString("toast_msg");
        // optJSONObject is called twice for the same key, and both calls return the same stored
        // object. moq_info stays null when the key is absent or holds something other than an
        // object.
        if (json.optJSONObject("moq_info") != null) {
            moq_info = new MultiSaleInfo(json.optJSONObject("moq_info"));
        }
        near = json.optInt("near");
        goods_origin_url = json.optString("goods_origin_url");
        fprice = json.optString("fprice");

    }

    /**
     * The early return keeps try_info null for a missing or non-object key, so callers of
     * getTry_info() must handle null.
     */
    private void parseTryInfo(JSONObject json) {
        JSONObject obj = json.optJSONObject("try_info");
        if (obj == null) {
            return;
        }

        try_info = new TryInfoBean(obj);
    }

    public TryInfoBean getTry_info() {
        return try_info;
    }

    /**
     * This replaces the parsed value wholesale; passing null clears it.
     */
    public void setTry_info(TryInfoBean try_info) {
        this.try_info = try_info;
    }

    public String getTerminal_tips() {
        return terminal_tips;
    }

    public void setTerminal_tips(String terminal_tips) {
        this.terminal_tips = terminal_tips;
    }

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

    public String getGroupon_url() {
        return groupon_url;
    }

    public void setGroupon_url(String groupon_url) {
        this.groupon_url = groupon_url;
    }

    public String getIntro_tips() {
        return intro_tips;
    }

    public void setIntro_tips(String intro_tips) {
        this.intro_tips = intro_tips;
    }

    public int getRequest_rec() {
        return request_rec;
    }

    public void setRequest_rec(int request_rec) {
        this.request_rec = request_rec;
    }

    /**
     * This may return NaN when the payload lacked sleep_time; see the field.
     */
    public double getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(double sleep_time) {
        this.sleep_time = sleep_time;
    }

    public String getGoods_pic_url() {
        return goods_pic_url;
    }

    public void setGoods_pic_url(String goods_pic_url) {
        this.goods_pic_url = goods_pic_url;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getFav_name() {
        return fav_name;
    }

    public void setFav_name(String fav_name) {
        this.fav_name = fav_name;
    }

    public String getZav_name() {
        return zav_name;
    }

    public void setZav_name(String zav_name) {
        this.zav_name = zav_name;
    }

    public String getStatus_tips() {
        return status_tips;
    }

    public void setStatus_tips(String status_tips) {
        this.status_tips = status_tips;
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

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getJoin_number() {
        return join_number;
    }

    public void setJoin_number(String join_number) {
        this.join_number = join_number;
    }

    /**
     * The value is returned exactly as parsed. No unit conversion happens in this class, so the
     * unit is whatever the server sends, and 0 means the key was absent.
     */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    /** The buttons under the SKU choice; null when the server sends none. */
    public List<SkuBtnBean> getSku_btn() {
        return sku_btn;
    }

    public int getPop_style() {
        return pop_style;
    }

    public int getPop_sku_isnumber() {
        return pop_sku_isnumber;
    }

    public int getIs_tab_newer() {
        // This is 0 both when the server sends 0 and when is_tab_newer is missing, because optInt
        // falls back to 0.
        return is_tab_newer;
    }

    public String getToast_msg() {
        return toast_msg;
    }

    /** The minimum order; null when the goods has none. */
    public MultiSaleInfo getMoq_info() {
        return moq_info;
    }

    public int getNear() {
        return near;
    }

    public String getGoods_origin_url() {
        return goods_origin_url;
    }

    /**
     * This is an empty string, not null, when fprice is absent.
     */
    public String getFprice() {
        return fprice;
    }
}
