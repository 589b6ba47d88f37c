/*
 * Holds one recommended product shown on the order detail page, built from a single JSON row and
 * then read through plain getters. The only constructor copies about forty keys from that row into
 * string fields through the setters, and nothing is converted or checked on the way. After
 * construction the setters can overwrite any value. The fields share no state and need no call
 * order beyond building the object first.
 */
package com.pelvolin.ui.order.bean;

import org.json.JSONObject;

/**
 * 该类的功能描述：订单详情推荐的商品的Bean
 */
public class OrderRecommendGoodsBean {

    private String server_jsonstr; // 埋点的串
    private String activityname;
    private String tabName; // 所属一级模块

    /**
     * Ids, prices, times and flags are all held as text here, so numeric codes such as "1" or "0"
     * must be compared as strings; a key missing from the row leaves an empty string rather than
     * null.
     */
    private String goods_id; // 商品id
    private String act_id; // 活动id 添加购物车时用到
    private String is_rebate; // 是否参加返利 1参加 0=不参加
    private String brand_id;
    private String shop_id;
    private String title; // 商品标题
    private String oprice; // 商品原价
    private String cprice; // 商品现价
    private String rebate; // 返利信息
    private String start_time; // 商品购买开始时间
    private String end_time; // 商品购买结束时间
    /**
     * This field and time_left below are separate values read from different keys, "left_time" and
     * "time_left", so swapping the names reads the wrong countdown.
     */
    private String left_time; // 限时购剩余时间
    private String is_soldout; // 是否卖光了
    private String tao_url; // 上传晒图的连接
    private String tao_id; // 添加购物车时用到，购物车中是0
    private String tao_type; // 添加购物车时用到
    private String cat_id; // 分类ID
    private String share_url; // 分享连接
    /**
     * The type code is stored as text, so callers that pick a layout must compare against strings
     * such as "1", "2" or "3" and not parse numbers.
     */
    private String block_type; // 显示商品模块类型：1绿色区域（返利和分享按钮）；2时间 剩余时长 区域 3最后一个区域，滚图，时间，分享图标区域；其他是商品区域
    private String logo; // 推荐商品预览小图 购物车/推荐商品
    private String discount; // 促销折扣 购物车中用
    private String time_left; // 缺货倒计时开关 购物车中用
    private String goods_type; // 用于显示商品状态：是否关税、海淘等
    private String goods_type_color; // 小标签的背景色
    private String goods_type_icon;
    private String coupon_tips; // 返利标签
    private String goods_jump_url; // 埋点需要的
    private String baichuan_h5_url; // 百川的导购链接
    private String superscript; // 商品视频关联图片的角标（1：显示，0：不显示）
    private String pinpai_icon; // 品牌标识
    /**
     * Like the other flags, the colour type stays a string such as "800" even when the JSON sends
     * a number, because optString turns the value into text.
     */
    private String g_type; // 颜色标识需要的类型 （最新上市，0售完，800即将售完，200-400活动中）
    private String is_jump; // 是否是跳转详情页之前
    private String pic_url;
    private String x_record; // x-record 需要的
    private String status; // 参与的活动状态 0未开始 1进行中
    private String status_txt; // 详情页按钮的文字提示

    /**
     * All accessors below only read or replace one field, with no trimming, defaulting or
     * validation, so whatever a setter receives is exactly what the getter later returns.
     */
    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getAct_id() {
        return act_id;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public String getIs_rebate() {
        return is_rebate;
    }

    public void setIs_rebate(String is_rebate) {
        this.is_rebate = is_rebate;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getLeft_time() {
        return left_time;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    public String getIs_soldout() {
        return is_soldout;
    }

    public void setIs_soldout(String is_soldout) {
        this.is_soldout = is_soldout;
    }

    public String getTao_url() {
        return tao_url;
    }

    public void setTao_url(String tao_url) {
        this.tao_url = tao_url;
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

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getBlock_type() {
        return block_type;
    }

    public void setBlock_type(String block_type) {
        this.block_type = block_type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTime_left() {
        return time_left;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_color() {
        return goods_type_color;
    }

    public void setGoods_type_color(String goods_type_color) {
        this.goods_type_color = goods_type_color;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public String getGoods_type_icon() {
        return goods_type_icon;
    }

    public void setGoods_type_icon(String goods_type_icon) {
        this.goods_type_icon = goods_type_icon;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }

    public void setCoupon_tips(String coupon_tips) {
        this.coupon_tips = coupon_tips;
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public void setGoods_jump_url(String goods_jump_url) {
        this.goods_jump_url = goods_jump_url;
    }

    public String getBaichuan_h5_url() {
        return baichuan_h5_url;
    }

    public void setBaichuan_h5_url(String baichuan_h5_url) {
        this.baichuan_h5_url = baichuan_h5_url;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public String getPinpai_icon() {
        return pinpai_icon;
    }

    public void setPinpai_icon(String pinpai_icon) {
        this.pinpai_icon = pinpai_icon;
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

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getX_record() {
        return x_record;
    }

    public void setX_record(String x_record) {
        this.x_record = x_record;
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

    /**
     * Declared after its accessors, which Java allows because field order does not matter for
     * method bodies; it is filled from the key "goods_type_name" like the others.
     */
    private String goods_type_name;

    /**
     * Every field is set from the row with optString, so an absent key gives an empty string and a
     * number or boolean becomes its text form, for example 1 becomes "1". The row itself must not
     * be null, because the first optString call would throw a NullPointerException. No no-argument
     * constructor exists, so every instance starts from a JSON row.
     */
    public OrderRecommendGoodsBean(JSONObject rowData) {
        // Each line fills one field through its setter and none depends on another, so the order
        // of these calls can change without affecting the result.
        setGoods_id(rowData.optString("goods_id"));
        setAct_id(rowData.optString("act_id"));
        setIs_rebate(rowData.optString("is_rebate"));
        setBrand_id(rowData.optString("brand_id"));
        setShop_id(rowData.optString("shop_id"));
        setTitle(rowData.optString("title"));
        setOprice(rowData.optString("oprice"));
        setCprice(rowData.optString("cprice"));
        setRebate(rowData.optString("rebate"));
        setStart_time(rowData.optString("start_time"));
        setEnd_time(rowData.optString("end_time"));
        setLeft_time(rowData.optString("left_time"));
        setIs_soldout(rowData.optString("is_soldout"));
        setTao_url(rowData.optString("tao_url"));
        setTao_id(rowData.optString("tao_id"));
        setTao_type(rowData.optString("tao_type"));
        setCat_id(rowData.optString("cat_id"));
        setShare_url(rowData.optString("share_url"));
        // Only the raw code is copied here; mapping it to a layout happens wherever the bean is
        // read.
        setBlock_type(rowData.optString("block_type"));
        setLogo(rowData.optString("logo"));
        setDiscount(rowData.optString("discount"));
        setTime_left(rowData.optString("time_left"));
        setGoods_type(rowData.optString("goods_type"));
        setGoods_type_color(rowData.optString("goods_type_color"));
        setGoods_type_icon(rowData.optString("goods_type_icon"));
        setCoupon_tips(rowData.optString("coupon_tips"));
        setGoods_jump_url(rowData.optString("goods_jump_url"));
        setBaichuan_h5_url(rowData.optString("baichuan_h5_url"));
        setSuperscript(rowData.optString("superscript"));
        setPinpai_icon(rowData.optString("pinpai_icon"));
        setG_type(rowData.optString("g_type"));
        setIs_jump(rowData.optString("is_jump"));
        setPic_url(rowData.optString("pic_url"));
        setX_record(rowData.optString("x_record"));
        setStatus(rowData.optString("status"));
        setStatus_txt(rowData.optString("status_txt"));
        // This key is all lower case ("tabname") while the field is tabName; JSON keys are case
        // sensitive, so a row that sends "tabName" leaves this field empty.
        setTabName(rowData.optString("tabname"));
        setGoods_type_name(rowData.optString("goods_type_name"));
        setActivityname(rowData.optString("activityname"));
        // The tracking string comes from the same row as the product data, so a row without
        // "server_jsonstr" yields an empty string.
        setServer_jsonstr(rowData.optString("server_jsonstr"));
    }
}
