/*
 * Parses one list entry from a server JSON object into strings, floats, icon beans and lists. As
 * its last step the constructor derives block_inner_type from block_type and multiBean through
 * getInnerType. Missing string keys read as empty strings, missing numbers as 0, and missing
 * objects or arrays as null, so parsed lists and icons need null checks but parsed strings do not.
 * The slide_goods array is parsed recursively into nested beans of the same class, each with its
 * own derived type. A second constructor wraps a MultiBlockBean as a block row, and clone gives a
 * shallow copy whose lists and nested beans stay shared with the original.
 */
package com.pelvolin.ui.goodslist.bean;

import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item of a goods list (goods, brand, block or holder), read from the server's goods object.
 * Each field is read under its own name; block_inner_type is the layout type derived from
 * block_type (see getInnerType).
 */
public class JPGoodsBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Left and right labels under a brand block. */
    public static class BottomTexts implements Serializable {
        /**
         * Each label stays an empty string when the object is null or the key is missing, so a
         * BottomTexts is usable even when bottom_texts is absent.
         */
        public String leftText = "";
        public String leftPrice = "";
        public String rightText = "";

        public BottomTexts(JSONObject json) {
            if (json != null) {
                leftText = json.optString("left_text");
                leftPrice = json.optString("left_price");
                rightText = json.optString("right_text");
            }
        }
    }

    /**
     * These public fields are parsed by the JSON constructor like the private ones, but they can
     * also be read or written directly, so a setter is not the only way their value changes.
     */
    public String activityname = "";
    public String server_jsonstr = "";
    public String x_record = "";
    public String zg_event = "";
    public String zg_json = "";
    public String holder_text = "";
    public String ad_icon_url = "";
    /**
     * Null when the JSON has no price_list array; otherwise it holds only the entries that were
     * objects.
     */
    public List<PriceStyleBean> priceList;
    /**
     * Starts as an all-empty BottomTexts, so the field is non-null even for the no-argument and
     * block constructors.
     */
    public BottomTexts bottomTexts = new BottomTexts(null);
    /** Set by the list adapter on the last item of an odd run of short cells. */
    public boolean oddNumberable;

    /**
     * Layout type set in one of three ways: derived by getInnerType at the end of the JSON
     * constructor, fixed at 100 by the block constructor, or left at 0 by default. It does not
     * follow later setter changes to block_type or multiBean.
     */
    private int block_inner_type;
    private String block_type = "";
    private String brandIconURL = "";
    private String brand_id = "";
    /**
     * Never read from JSON; stays 0 until setBrowsingTime is called.
     */
    private long browsingTime;
    private String buy_number = "";
    private String corner = "";
    /**
     * This and the other IconBean fields are null when their key is missing or its value is not a
     * JSON object.
     */
    private IconBean coupon_mark;
    private String coupon_pic = "";
    private String coupon_tips = "";
    private String coupon_txt = "";
    private String cprice = "";
    private String cPriceColor = "";
    private String discount = "";
    private String end_time = "";
    private IconBean favorButtonIcon;
    private IconBean favorRightButtonIcon;
    private String g_type = "";
    private String goods_code = "";
    private String goods_cover = "";
    private String goods_desc = "";
    private String goods_dis = "";
    private String goods_id = "";
    private String goods_jump_url = "";
    private String goods_type = "";
    private String goods_type_color = "";
    private String goods_type_name = "";
    /**
     * Null when group_button is absent; non-object entries are dropped by icons.
     */
    private List<IconBean> group_button;
    private String holderPic = "";
    private IconBean icon;
    private IconBean iconBean;
    /**
     * Built from icon_list the same way as group_button.
     */
    private List<IconBean> iconList;
    private String is_jump = "";
    private String is_new = "";
    private String is_vip = "";
    private String join_number_text = "";
    private String logo = "";
    /**
     * This and the other float fields come from optDouble with a 0 fallback, so a missing or
     * non-numeric value reads as 0. The cast to float keeps about seven significant digits.
     */
    private float margin_top;
    private String mkt_bg_pic = "";
    private String mkt_info = "";
    private MultiBlockBean multiBean;
    private String oprice = "";
    private String personNum = "";
    private String pic_url = "";
    private float pic_whr;
    private String pin_id = "";
    private String pinpai_icon = "";
    /**
     * This and the other List<String> fields are null when the key is absent and an empty list for
     * an empty array, so callers tell the two apart with a null check.
     */
    private List<String> possible_commissions;
    private String price_corner = "";
    private String price_des = "";
    private String quick_btn_activity = "";
    private String quick_btn_txt = "";
    private String quick_jump_url = "";
    private float r_wh_ratio;
    private String rcorner = "";
    /**
     * Not filled from JSON; only setRecommendBeanList assigns it.
     */
    private List<RecommendGoodsBean> recommendBeanList;
    private String sales_type = "";
    private String seller = "";
    private List<String> selfMoney;
    private String share_jump_url = "";
    private List<String> share_money;
    private String share_url = "";
    private String shop_id = "";
    /**
     * Nested beans parsed recursively from slide_goods, each with its own derived layout type.
     */
    private List<JPGoodsBean> slideGoodsBeanList;
    private String start_time = "";
    private String status = "";
    private String status_txt = "";
    /**
     * Not filled from JSON; only its setter assigns it.
     */
    private List<String> subData_server_json_list;
    private String superscript = "";
    private String tabexplain = "";
    private String tabname = "";
    private String tabtype = "";
    private String tao_type = "";
    private String tao_url = "";
    private String time_left = "";
    private String title = "";
    private String title_long = "";
    private String tuan_max = "";
    private List<String> updateMoney;
    private List<String> user_img;
    private IconBean vip_mark;

    /**
     * Leaves every field at its declared default, with block_inner_type 0 and multiBean null.
     */
    public JPGoodsBean() {
    }

    /** A block row: the multi block is shown by MultiBlockHolder (layout type 100). */
    public JPGoodsBean(MultiBlockBean bean) {
        // Sets the layout type directly instead of calling getInnerType; for a non-null bean both
        // give 100. Every other field, including block_type, keeps its default.
        this.multiBean = bean;
        this.block_inner_type = 100;
    }

    /**
     * A null object leaves every field at its default: strings empty, lists and icons null.
     * block_inner_type stays 0 because getInnerType is never reached, which matches what
     * getInnerType would give for an empty block_type.
     */
    public JPGoodsBean(JSONObject json) {
        if (json == null) {
            return;
        }
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        x_record = json.optString("x_record");
        zg_event = json.optString("zg_event");
        zg_json = json.optString("zg_json");
        holder_text = json.optString("holder_text");
        ad_icon_url = json.optString("ad_icon_url");
        // A missing or non-object bottom_texts makes optJSONObject return null, which BottomTexts
        // turns into empty labels rather than leaving the field null.
        bottomTexts = new BottomTexts(json.optJSONObject("bottom_texts"));

        block_type = json.optString("block_type");
        // Several fields read a key spelled differently from the field name: brand_icon here, and
        // also cprice_color, person_num, holder_pic, icon_new, self_money and update_money below.
        brandIconURL = json.optString("brand_icon");
        brand_id = json.optString("brand_id");
        buy_number = json.optString("buy_number");
        corner = json.optString("corner");
        coupon_mark = icon(json, "coupon_mark");
        coupon_pic = json.optString("coupon_pic");
        coupon_tips = json.optString("coupon_tips");
        coupon_txt = json.optString("coupon_txt");
        cprice = json.optString("cprice");
        cPriceColor = json.optString("cprice_color");
        discount = json.optString("discount");
        end_time = json.optString("end_time");
        favorButtonIcon = icon(json, "favor_button");
        favorRightButtonIcon = icon(json, "favor_right_button");
        g_type = json.optString("g_type");
        goods_code = json.optString("goods_code");
        goods_cover = json.optString("goods_cover");
        goods_desc = json.optString("goods_desc");
        goods_dis = json.optString("goods_dis");
        goods_id = json.optString("goods_id");
        goods_jump_url = json.optString("goods_jump_url");
        goods_type = json.optString("goods_type");
        goods_type_color = json.optString("goods_type_color");
        goods_type_name = json.optString("goods_type_name");
        group_button = icons(json.optJSONArray("group_button"));
        holderPic = json.optString("holder_pic");
        icon = icon(json, "icon");
        // The icon_new key fills iconBean, separate from the icon field above, which comes from
        // the icon key.
        iconBean = icon(json, "icon_new");
        iconList = icons(json.optJSONArray("icon_list"));
        is_jump = json.optString("is_jump");
        is_new = json.optString("is_new");
        is_vip = json.optString("is_vip");
        join_number_text = json.optString("join_number_text");
        logo = json.optString("logo");
        // A value of "12" parses to 12.0, while a missing key or text like "abc" falls back to 0.
        margin_top = (float) json.optDouble("margin_top", 0);
        mkt_bg_pic = json.optString("mkt_bg_pic");
        mkt_info = json.optString("mkt_info");
        oprice = json.optString("oprice");
        personNum = json.optString("person_num");
        pic_url = json.optString("pic_url");
        pic_whr = (float) json.optDouble("pic_whr", 0);
        pin_id = json.optString("pin_id");
        pinpai_icon = json.optString("pinpai_icon");
        possible_commissions = strings(json.optJSONArray("possible_commissions"));
        price_corner = json.optString("price_corner");
        price_des = json.optString("price_des");
        quick_btn_activity = json.optString("quick_btn_activity");
        quick_btn_txt = json.optString("quick_btn_txt");
        quick_jump_url = json.optString("quick_jump_url");
        r_wh_ratio = (float) json.optDouble("r_wh_ratio", 0);
        rcorner = json.optString("rcorner");
        sales_type = json.optString("sales_type");
        seller = json.optString("seller");
        selfMoney = strings(json.optJSONArray("self_money"));
        share_jump_url = json.optString("share_jump_url");
        share_money = strings(json.optJSONArray("share_money"));
        share_url = json.optString("share_url");
        shop_id = json.optString("shop_id");
        start_time = json.optString("start_time");
        status = json.optString("status");
        status_txt = json.optString("status_txt");
        superscript = json.optString("superscript");
        tabexplain = json.optString("tabexplain");
        tabname = json.optString("tabname");
        tabtype = json.optString("tabtype");
        tao_type = json.optString("tao_type");
        tao_url = json.optString("tao_url");
        time_left = json.optString("time_left");
        title = json.optString("title");
        title_long = json.optString("title_long");
        tuan_max = json.optString("tuan_max");
        updateMoney = strings(json.optJSONArray("update_money"));
        vip_mark = icon(json, "vip_mark");

        // Read inline with the same rule as strings: null when user_img is absent, otherwise one
        // entry per element, with optString turning a number like 3 into "3".
        JSONArray users = json.optJSONArray("user_img");
        if (users != null) {
            user_img = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                user_img.add(users.optString(i));
            }
        }
        JSONArray prices = json.optJSONArray("price_list");
        if (prices != null) {
            priceList = new ArrayList<>();
            for (int i = 0; i < prices.length(); i++) {
                // Entries that are not objects are skipped, so an array holding an object, the
                // number 5 and another object yields two price styles, and the list can be shorter
                // than the array.
                if (prices.optJSONObject(i) != null) {
                    priceList.add(new PriceStyleBean(prices.optJSONObject(i)));
                }
            }
        }
        JSONArray slides = json.optJSONArray("slide_goods");
        if (slides != null) {
            slideGoodsBeanList = new ArrayList<>();
            for (int i = 0; i < slides.length(); i++) {
                // Unlike the price list, non-object entries are kept: optJSONObject gives null and
                // the null constructor returns an empty bean. So the list length always equals the
                // array length, and such beans have layout type 0.
                slideGoodsBeanList.add(new JPGoodsBean(slides.optJSONObject(i)));
            }
        }
        // Must stay last, because getInnerType reads block_type, which is assigned above.
        // multiBean is still null here, so this constructor never yields 100.
        block_inner_type = getInnerType(this);
    }

    /**
     * Returns null for an absent array and a new list otherwise; for ["a", 2] it gives ["a", "2"]
     * because each element is read with optString.
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object, so only objects
     * become IconBeans.
     */
    private static IconBean icon(JSONObject json, String key) {
        JSONObject obj = json.optJSONObject(key);
        return obj == null ? null : new IconBean(obj);
    }

    /**
     * Skips elements that are not objects: an array of three entries with one number gives a
     * two-element list. An empty array gives an empty list rather than null.
     */
    private static List<IconBean> icons(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<IconBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(new IconBean(array.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * The layout type (see BlockAdapter's TYPE_ constants) that shows this item: a block row is
     * 100, block types "1" and "3" are the long block (3), "2", "4" and "7" the short block (0);
     * any other numeric block type names its layout directly, anything else is the short block.
     */
    public static int getInnerType(JPGoodsBean goods) {
        // Precondition: goods is non-null, or this throws NullPointerException. A set multiBean
        // wins over any block_type.
        if (goods.getMultiBean() != null) {
            return 100;
        }
        String type = goods.getBlock_type();
        if ("1".equals(type) || "3".equals(type)) {
            return 3;
        }
        // The equals checks above put the literal first, so a null block_type set through the
        // setter reaches this test instead of throwing.
        if (type == null || "".equals(type) || "2".equals(type) || "4".equals(type) || "7".equals(type)) {
            return 0;
        }
        // Any other value is parsed after trimming, so " 12 " gives 12, "-1" gives -1, and " 1 "
        // gives 1 rather than 3 because the checks above do not trim. Text such as "abc" throws
        // NumberFormatException and falls back to 0, and no range is checked.
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one. Strings are immutable, but the lists, icon beans,
        // bottomTexts and multiBean are shared, so changing a list in the clone also changes the
        // original.
        return super.clone();
    }

    /**
     * Non-null after any constructor unless the public field is later assigned null.
     */
    public BottomTexts getBottomTexts() {
        return bottomTexts;
    }

    public List<PriceStyleBean> getPriceList() {
        return priceList;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getAd_icon_url() {
        return ad_icon_url;
    }

    public void setAd_icon_url(String ad_icon_url) {
        this.ad_icon_url = ad_icon_url;
    }

    /**
     * Returns the stored value only. After changing block_type or multiBean, recompute it with
     * getInnerType(this) and store the result with setBlock_inner_type.
     */
    public int getBlock_inner_type() {
        return block_inner_type;
    }

    public void setBlock_inner_type(int block_inner_type) {
        this.block_inner_type = block_inner_type;
    }

    public String getBlock_type() {
        return block_type;
    }

    /**
     * Only stores the string; block_inner_type keeps its old value.
     */
    public void setBlock_type(String block_type) {
        this.block_type = block_type;
    }

    public String getBrandIconURL() {
        return brandIconURL;
    }

    public void setBrandIconURL(String brandIconURL) {
        this.brandIconURL = brandIconURL;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public long getBrowsingTime() {
        return browsingTime;
    }

    public void setBrowsingTime(long browsingTime) {
        this.browsingTime = browsingTime;
    }

    public String getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(String buy_number) {
        this.buy_number = buy_number;
    }

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public IconBean getCoupon_mark() {
        return coupon_mark;
    }

    public void setCoupon_mark(IconBean coupon_mark) {
        this.coupon_mark = coupon_mark;
    }

    public String getCoupon_pic() {
        return coupon_pic;
    }

    public void setCoupon_pic(String coupon_pic) {
        this.coupon_pic = coupon_pic;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }

    public void setCoupon_tips(String coupon_tips) {
        this.coupon_tips = coupon_tips;
    }

    public String getCoupon_txt() {
        return coupon_txt;
    }

    public void setCoupon_txt(String coupon_txt) {
        this.coupon_txt = coupon_txt;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    /**
     * Read from the cprice_color key.
     */
    public String getcPriceColor() {
        return cPriceColor;
    }

    public void setcPriceColor(String cPriceColor) {
        this.cPriceColor = cPriceColor;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Null unless favor_button was an object in the JSON.
     */
    public IconBean getFavorButtonIcon() {
        return favorButtonIcon;
    }

    public void setFavorButtonIcon(IconBean favorButtonIcon) {
        this.favorButtonIcon = favorButtonIcon;
    }

    public IconBean getFavorRightButtonIcon() {
        return favorRightButtonIcon;
    }

    public void setFavorRightButtonIcon(IconBean favorRightButtonIcon) {
        this.favorRightButtonIcon = favorRightButtonIcon;
    }

    public String getG_type() {
        return g_type;
    }

    public void setG_type(String g_type) {
        this.g_type = g_type;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getGoods_cover() {
        return goods_cover;
    }

    public void setGoods_cover(String goods_cover) {
        this.goods_cover = goods_cover;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getGoods_dis() {
        return goods_dis;
    }

    public void setGoods_dis(String goods_dis) {
        this.goods_dis = goods_dis;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public void setGoods_jump_url(String goods_jump_url) {
        this.goods_jump_url = goods_jump_url;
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

    /**
     * Returns the live list, not a copy, so adding to it changes this bean; null when group_button
     * was absent.
     */
    public List<IconBean> getGroup_button() {
        return group_button;
    }

    /**
     * Stores the given list as is, so later changes the caller makes to it show through this bean.
     */
    public void setGroup_button(List<IconBean> group_button) {
        this.group_button = group_button;
    }

    public String getHolderPic() {
        return holderPic;
    }

    public void setHolderPic(String holderPic) {
        this.holderPic = holderPic;
    }

    public String getHolder_text() {
        return holder_text;
    }

    public void setHolder_text(String holder_text) {
        this.holder_text = holder_text;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    /**
     * Read from icon_new, not from icon; getIcon returns the other one.
     */
    public IconBean getIconBean() {
        return iconBean;
    }

    public void setIconBean(IconBean iconBean) {
        this.iconBean = iconBean;
    }

    public List<IconBean> getIconList() {
        return iconList;
    }

    public void setIconList(List<IconBean> iconList) {
        this.iconList = iconList;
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

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getJoin_number_text() {
        return join_number_text;
    }

    public void setJoin_number_text(String join_number_text) {
        this.join_number_text = join_number_text;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public float getMargin_top() {
        return margin_top;
    }

    public void setMargin_top(float margin_top) {
        this.margin_top = margin_top;
    }

    public String getMkt_bg_pic() {
        return mkt_bg_pic;
    }

    public void setMkt_bg_pic(String mkt_bg_pic) {
        this.mkt_bg_pic = mkt_bg_pic;
    }

    public String getMkt_info() {
        return mkt_info;
    }

    public void setMkt_info(String mkt_info) {
        this.mkt_info = mkt_info;
    }

    /**
     * Non-null only for beans made by the block constructor or after setMultiBean.
     */
    public MultiBlockBean getMultiBean() {
        return multiBean;
    }

    /**
     * Does not recompute block_inner_type, so a bean parsed from JSON keeps its old layout type
     * even after a bean is set here.
     */
    public void setMultiBean(MultiBlockBean multiBean) {
        this.multiBean = multiBean;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    /**
     * Read from the person_num key.
     */
    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * Returns 0 when pic_whr was missing or not numeric, so a caller dividing by it must handle 0.
     */
    public float getPic_whr() {
        return pic_whr;
    }

    public void setPic_whr(float pic_whr) {
        this.pic_whr = pic_whr;
    }

    public String getPin_id() {
        return pin_id;
    }

    public void setPin_id(String pin_id) {
        this.pin_id = pin_id;
    }

    public String getPinpai_icon() {
        return pinpai_icon;
    }

    public void setPinpai_icon(String pinpai_icon) {
        this.pinpai_icon = pinpai_icon;
    }

    /**
     * Null when absent; each element is optString text.
     */
    public List<String> getPossible_commissions() {
        return possible_commissions;
    }

    public void setPossible_commissions(List<String> possible_commissions) {
        this.possible_commissions = possible_commissions;
    }

    public String getPrice_corner() {
        return price_corner;
    }

    public void setPrice_corner(String price_corner) {
        this.price_corner = price_corner;
    }

    public String getPrice_des() {
        return price_des;
    }

    public void setPrice_des(String price_des) {
        this.price_des = price_des;
    }

    public String getQuick_btn_activity() {
        return quick_btn_activity;
    }

    public void setQuick_btn_activity(String quick_btn_activity) {
        this.quick_btn_activity = quick_btn_activity;
    }

    public String getQuick_btn_txt() {
        return quick_btn_txt;
    }

    public void setQuick_btn_txt(String quick_btn_txt) {
        this.quick_btn_txt = quick_btn_txt;
    }

    public String getQuick_jump_url() {
        return quick_jump_url;
    }

    public void setQuick_jump_url(String quick_jump_url) {
        this.quick_jump_url = quick_jump_url;
    }

    /**
     * Same 0 fallback as getPic_whr.
     */
    public float getR_wh_ratio() {
        return r_wh_ratio;
    }

    public void setR_wh_ratio(float r_wh_ratio) {
        this.r_wh_ratio = r_wh_ratio;
    }

    public String getRcorner() {
        return rcorner;
    }

    public void setRcorner(String rcorner) {
        this.rcorner = rcorner;
    }

    /**
     * Null unless setRecommendBeanList was called, since the JSON constructor does not read it.
     */
    public List<RecommendGoodsBean> getRecommendBeanList() {
        return recommendBeanList;
    }

    public void setRecommendBeanList(List<RecommendGoodsBean> recommendBeanList) {
        this.recommendBeanList = recommendBeanList;
    }

    public String getSales_type() {
        return sales_type;
    }

    public void setSales_type(String sales_type) {
        this.sales_type = sales_type;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    /**
     * Read from the self_money key; null when absent.
     */
    public List<String> getSelfMoney() {
        return selfMoney;
    }

    public void setSelfMoney(List<String> selfMoney) {
        this.selfMoney = selfMoney;
    }

    /**
     * Raw text from server_jsonstr; nothing here parses it.
     */
    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    public String getShare_jump_url() {
        return share_jump_url;
    }

    public void setShare_jump_url(String share_jump_url) {
        this.share_jump_url = share_jump_url;
    }

    public List<String> getShare_money() {
        return share_money;
    }

    public void setShare_money(List<String> share_money) {
        this.share_money = share_money;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * Null when slide_goods was absent; each element is a full JPGoodsBean and may itself hold
     * slides.
     */
    public List<JPGoodsBean> getSlideGoodsBeanList() {
        return slideGoodsBeanList;
    }

    public void setSlideGoodsBeanList(List<JPGoodsBean> slideGoodsBeanList) {
        this.slideGoodsBeanList = slideGoodsBeanList;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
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
     * Null unless its setter was called.
     */
    public List<String> getSubData_server_json_list() {
        return subData_server_json_list;
    }

    public void setSubData_server_json_list(List<String> subData_server_json_list) {
        this.subData_server_json_list = subData_server_json_list;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public String getTabexplain() {
        return tabexplain;
    }

    public void setTabexplain(String tabexplain) {
        this.tabexplain = tabexplain;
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

    public String getTime_left() {
        return time_left;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    /**
     * Only the title key; title_long is separate, and neither falls back to the other.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_long() {
        return title_long;
    }

    public void setTitle_long(String title_long) {
        this.title_long = title_long;
    }

    public String getTuan_max() {
        return tuan_max;
    }

    public void setTuan_max(String tuan_max) {
        this.tuan_max = tuan_max;
    }

    /**
     * Read from the update_money key; null when absent.
     */
    public List<String> getUpdateMoney() {
        return updateMoney;
    }

    public void setUpdateMoney(List<String> updateMoney) {
        this.updateMoney = updateMoney;
    }

    /**
     * Live list; null when user_img was absent.
     */
    public List<String> getUser_img() {
        return user_img;
    }

    public void setUser_img(List<String> user_img) {
        this.user_img = user_img;
    }

    /**
     * Null unless vip_mark was an object in the JSON.
     */
    public IconBean getVip_mark() {
        return vip_mark;
    }

    public void setVip_mark(IconBean vip_mark) {
        this.vip_mark = vip_mark;
    }

    public String getX_record() {
        return x_record;
    }

    public void setX_record(String x_record) {
        this.x_record = x_record;
    }

    public String getZg_event() {
        return zg_event;
    }

    public void setZg_event(String zg_event) {
        this.zg_event = zg_event;
    }

    /**
     * Holds zg_json as text; nothing here parses it.
     */
    public String getZg_json() {
        return zg_json;
    }

    public void setZg_json(String zg_json) {
        this.zg_json = zg_json;
    }

}
