/*
 * Holds one goods record as plain strings read from a JSON object and carried through Java
 * serialization. Each field starts as an empty string; the JSON constructor replaces every one
 * with optString under the key of the same name, and the setters replace single values later with
 * no checks. Nothing is parsed or validated: prices, times, flags, colours and links stay exactly
 * as text, so any conversion happens in the code that reads them.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * Goods of the older lists, Taobao pages and favourites, read from the server's goods object.
 */
public class JPGoodsBean3 implements Serializable {

    /**
     * Fixed at 1 so serialized copies are matched by this number, not by a hash the compiler would
     * compute from the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field defaults to the empty string, so a bean from the no-argument constructor or from
     * a null object returns "" from each getter rather than null.
     */
    private String goods_id = "";
    private String title = "";
    private String pic_url = "";
    private String cprice = "";
    private String oprice = "";
    private String discount = "";
    /**
     * Both the status and its display text are stored; nothing here keeps the two consistent with
     * each other.
     */
    private String status = "";
    private String status_txt = "";
    /**
     * The times are kept as the text the server sent and never parsed here, so their format and
     * unit are the reader's concern.
     */
    private String start_time = "";
    private String end_time = "";
    private String time_left = "";
    private String goods_type = "";
    private String goods_type_name = "";
    private String goods_type_color = "";
    private String g_type = "";
    /**
     * The is_ flags are strings too, so callers compare text rather than test a boolean.
     */
    private String is_jump = "";
    private String is_new = "";
    private String is_rebate = "";
    private String is_vip = "";
    private String tao_id = "";
    private String tao_type = "";
    private String tao_url = "";
    private String baichuan_h5_url = "";
    private String goods_jump_url = "";
    private String share_url = "";
    private String goods_tag = "";
    private String superscript = "";
    private String coupon_tips = "";
    private String logo = "";
    private String pinpai_icon = "";
    private String tabname = "";
    private String tabtype = "";
    private String tab_jump_url = "";
    private String block_type = "";
    private String activityname = "";
    /**
     * Filled by optString, so if the server sends an object under this key, the field holds that
     * object's JSON text.
     */
    private String server_jsonstr = "";
    private String x_record = "";

    /**
     * Leaves all the defaults in place, for beans filled through the setters.
     */
    public JPGoodsBean3() {
    }

    /** Reads the fields from the server object, each under its own name. */
    public JPGoodsBean3(JSONObject json) {
        // A null object returns at once, giving the same all-empty bean as the no-argument
        // constructor.
        if (json == null) {
            return;
        }
        // optString gives "" for an absent key and the text form of any non-string value, so
        // {"goods_id":123,"title":"Tee"} yields goods_id "123", title "Tee" and "" for all the
        // others.
        goods_id = json.optString("goods_id");
        title = json.optString("title");
        pic_url = json.optString("pic_url");
        // Prices stay text: a server number 9.9 becomes "9.9", with no rounding or currency
        // handling here.
        cprice = json.optString("cprice");
        oprice = json.optString("oprice");
        // discount is read on its own, not computed from cprice and oprice.
        discount = json.optString("discount");
        status = json.optString("status");
        status_txt = json.optString("status_txt");
        start_time = json.optString("start_time");
        end_time = json.optString("end_time");
        time_left = json.optString("time_left");
        goods_type = json.optString("goods_type");
        goods_type_name = json.optString("goods_type_name");
        // The colour arrives as text and is not parsed here; turning it into a colour value is
        // left to whoever draws it.
        goods_type_color = json.optString("goods_type_color");
        g_type = json.optString("g_type");
        is_jump = json.optString("is_jump");
        is_new = json.optString("is_new");
        is_rebate = json.optString("is_rebate");
        is_vip = json.optString("is_vip");
        tao_id = json.optString("tao_id");
        tao_type = json.optString("tao_type");
        tao_url = json.optString("tao_url");
        baichuan_h5_url = json.optString("baichuan_h5_url");
        goods_jump_url = json.optString("goods_jump_url");
        share_url = json.optString("share_url");
        goods_tag = json.optString("goods_tag");
        superscript = json.optString("superscript");
        coupon_tips = json.optString("coupon_tips");
        logo = json.optString("logo");
        pinpai_icon = json.optString("pinpai_icon");
        tabname = json.optString("tabname");
        tabtype = json.optString("tabtype");
        tab_jump_url = json.optString("tab_jump_url");
        block_type = json.optString("block_type");
        activityname = json.optString("activityname");
        // The order of these reads does not matter, since each one writes only its own field.
        server_jsonstr = json.optString("server_jsonstr");
        x_record = json.optString("x_record");
    }

    /**
     * Getters hand back the stored string directly; strings are immutable, so callers cannot
     * change the bean through them.
     */
    public String getGoods_id() {
        return goods_id;
    }

    /**
     * Setters take any value, null included, with no check, so after a null set the getter returns
     * null despite the empty default.
     */
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getCprice() {
        return cprice;
    }

    /**
     * Nothing ties setCprice to setOprice or setDiscount; changing one leaves the others as they
     * were.
     */
    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * The times can be set to any text; nothing checks that the start comes before the end.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTime_left() {
        return time_left;
    }

    /**
     * time_left is stored separately and is not recomputed when the start or end time changes.
     */
    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public String getGoods_type_color() {
        return goods_type_color;
    }

    public void setGoods_type_color(String goods_type_color) {
        this.goods_type_color = goods_type_color;
    }

    public String getG_type() {
        return g_type;
    }

    public void setG_type(String g_type) {
        this.g_type = g_type;
    }

    public String getIs_jump() {
        return is_jump;
    }

    public void setIs_jump(String is_jump) {
        this.is_jump = is_jump;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_rebate() {
        return is_rebate;
    }

    public void setIs_rebate(String is_rebate) {
        this.is_rebate = is_rebate;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getTao_id() {
        return tao_id;
    }

    public void setTao_id(String tao_id) {
        this.tao_id = tao_id;
    }

    public String getTao_type() {
        return tao_type;
    }

    public void setTao_type(String tao_type) {
        this.tao_type = tao_type;
    }

    public String getTao_url() {
        return tao_url;
    }

    public void setTao_url(String tao_url) {
        this.tao_url = tao_url;
    }

    public String getBaichuan_h5_url() {
        return baichuan_h5_url;
    }

    /**
     * Each link field is stored as given; no URL format check is made.
     */
    public void setBaichuan_h5_url(String baichuan_h5_url) {
        this.baichuan_h5_url = baichuan_h5_url;
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public void setGoods_jump_url(String goods_jump_url) {
        this.goods_jump_url = goods_jump_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(String goods_tag) {
        this.goods_tag = goods_tag;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }

    public void setCoupon_tips(String coupon_tips) {
        this.coupon_tips = coupon_tips;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPinpai_icon() {
        return pinpai_icon;
    }

    public void setPinpai_icon(String pinpai_icon) {
        this.pinpai_icon = pinpai_icon;
    }

    public String getTabname() {
        return tabname;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    public String getTabtype() {
        return tabtype;
    }

    public void setTabtype(String tabtype) {
        this.tabtype = tabtype;
    }

    public String getTab_jump_url() {
        return tab_jump_url;
    }

    public void setTab_jump_url(String tab_jump_url) {
        this.tab_jump_url = tab_jump_url;
    }

    public String getBlock_type() {
        return block_type;
    }

    public void setBlock_type(String block_type) {
        this.block_type = block_type;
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

    /**
     * Replacing this text does not update the other fields, which were read from the server object
     * rather than from this string.
     */
    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    public String getX_record() {
        return x_record;
    }

    /**
     * Last of the plain accessors; a new field has to be added both to the JSON constructor and to
     * these accessors to be readable from outside.
     */
    public void setX_record(String x_record) {
        this.x_record = x_record;
    }

}
