/*
 * Holds one goods record read from a JSONObject. The JSON constructor copies most top-level keys
 * into fields of the same name and passes nested objects and arrays to small load helpers. Each
 * helper reads its own key and builds a nested bean or list. Scalars take org.json defaults when a
 * key is missing (empty string or 0), except for the explicit fallbacks of rebate, special_flag
 * and goodsintro_style; nested beans stay null unless their key holds a JSON object. Every helper
 * writes only its own fields and none reads another's, so their order in the constructor does not
 * change the result.
 */
package com.pelvolin.ui.pintuan.bean;

import android.support.annotation.NonNull;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPDescribeAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvBean;
import com.pelvolin.ui.goodsdetail.bean.MktMoreBean;
import com.pelvolin.ui.goodsdetail.bean.ScheduleInfoBean;
import com.pelvolin.ui.goodsdetail.bean.SizeInfoBean;
import com.pelvolin.ui.goodsdetail.bean.TabTableBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinTuanGoodsBean implements Serializable {

    /**
     * Prices and other text fields are kept exactly as the JSON strings arrive. Nothing here
     * parses or checks them as numbers, so formatting and arithmetic are left to callers.
     */
    private String goods_code, goods_id, title, short_title, oprice, cprice, sprice, reduce, rules, size_url,
            pinpai_jump_url, price_color, brand_name, shop_id, brand_id, status_text;
    /**
     * Parallel arrays filled by loadAttributes from the attribute array: index i of st_key and
     * index i of st_value come from the same element. Both stay null, not empty, when that array
     * is absent or empty.
     */
    private String[] st_key, st_value;
    /**
     * Read with optInt, so each of these is 0 when its key is missing or not numeric.
     */
    private int pa_type, free_post, postage, status, stock, buy_count, shop_auth,
            shop_bail, shop_qq, is_must_login, is_pt_goods, is_youxuan, is_vip, is_vip_goods;
    /**
     * Read with optLong and 0 when absent; the class itself does no time arithmetic with these
     * values.
     */
    private long start_time, end_time, server_current_time;
    /**
     * Parsed as a double with an explicit 0.0 fallback, then narrowed to float.
     */
    private float rebate;
    /**
     * After the JSON constructor returns this is always a list, possibly empty, because loadImages
     * assigns it before checking the array. After the no-argument constructor it stays null until
     * setImages is called.
     */
    private ArrayList<String> images;
    private String shop_logo, shop_level, shop_cash_found,
            pa_max;
    /**
     * Built only when footer_text holds a JSON object; otherwise null.
     */
    private ContentLink footer_text;

    /**
     * Null, not empty, when tab_table is missing or empty. When present it keeps only the elements
     * that were JSON objects, so its size can be smaller than the source array.
     */
    private List<TabTableBean> tab_table;
    /**
     * Each nested bean from here down is created only when its key holds a JSON object and stays
     * null otherwise, so readers of these getters need a null check.
     */
    private ServicePromiseBean service_promise;
    private JPDescribeAreaBean haitao_info;
    private JPTemaiAdvBean detail_ad;
    private SizeInfoBean size_info;
    private ScheduleInfoBean schedule_info;
    private MktMoreBean detail_mkt_more;
    private FlowIntroBean flow_intro;
    private RuleIntroBean rule_intro;
    private AdInfoBean ad_info;
    private YxInfoBean yx_adinfo;
    private TabNewerMarkBean tab_newer_mark;
    private StraightWarehouse straight_warehouse;
    /**
     * goods_msg, sales_type, fprice, zg_event and zg_json have setters; the other strings in this
     * group can only come from parsing JSON.
     */
    private String goods_msg, sales_type, seller, baoyou_tips, shipping_origin, summary, goods_dis,
            price_corner, fprice, zg_event, zg_json, goods_discount;
    /**
     * special_flag and goodsintro_style default to 1 when absent, and every other int in this
     * group defaults to 0.
     */
    private int haitao_type, special_flag, goodsintro_style, show_ask_answer, hide_oprice,
            show_valuation, coudanSwitch, sku_info_hide, isHideShareBtn, enable_countdown;

    public String getSales_type() {
        return sales_type;
    }

    public void setSales_type(String sales_type) {
        this.sales_type = sales_type;
    }

    private String req_coupons_id;

    //im
    private JumpInfo im_info;

    /**
     * Unlike the nested beans, the JSON constructor always makes this a list, possibly empty, and
     * it has no setter.
     */
    private List<IconStyle> tag_list;
    private BrandGoodsInfoBean brand_info;
    /**
     * Stays null unless vip_mark is a JSON object.
     */
    private IconStyle vip_mark;



    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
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

    public int getPa_type() {
        return pa_type;
    }

    public void setPa_type(int pa_type) {
        this.pa_type = pa_type;
    }

    public String getPa_max() {
        return pa_max;
    }

    public void setPa_max(String pa_max) {
        this.pa_max = pa_max;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public int getFree_post() {
        return free_post;
    }

    public void setFree_post(int free_post) {
        this.free_post = free_post;
    }

    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    public float getRebate() {
        return rebate;
    }

    public void setRebate(float rebate) {
        this.rebate = rebate;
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

    public String getSize_url() {
        return size_url;
    }

    public void setSize_url(String size_url) {
        this.size_url = size_url;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public int getShop_auth() {
        return shop_auth;
    }

    public void setShop_auth(int shop_auth) {
        this.shop_auth = shop_auth;
    }

    public int getShop_bail() {
        return shop_bail;
    }

    public void setShop_bail(int shop_bail) {
        this.shop_bail = shop_bail;
    }

    public int getShop_qq() {
        return shop_qq;
    }

    public void setShop_qq(int shop_qq) {
        this.shop_qq = shop_qq;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_level() {
        return shop_level;
    }

    public void setShop_level(String shop_level) {
        this.shop_level = shop_level;
    }

    public String getShop_cash_found() {
        return shop_cash_found;
    }

    public void setShop_cash_found(String shop_cash_found) {
        this.shop_cash_found = shop_cash_found;
    }

    public String[] getSt_key() {
        return st_key;
    }

    public void setSt_key(String[] st_key) {
        this.st_key = st_key;
    }

    public String[] getSt_value() {
        return st_value;
    }

    public void setSt_value(String[] st_value) {
        this.st_value = st_value;
    }

    /**
     * Returns the list the bean holds, not a copy, so a caller that adds to it changes this bean.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    /**
     * Built from two separate keys in loadShareInfo, so either can exist without the other; each
     * stays null when its key is not a JSON object.
     */
    private JPShareViewBean goodsShareBean;
    private JPShareViewBean couponsShareBean;

    public JPShareViewBean getGoodsShareBean() {
        return goodsShareBean;
    }

    public void setGoodsShareBean(JPShareViewBean goodsShareBean) {
        this.goodsShareBean = goodsShareBean;
    }

    public JPShareViewBean getCouponsShareBean() {
        return couponsShareBean;
    }

    public void setCouponsShareBean(JPShareViewBean couponsShareBean) {
        this.couponsShareBean = couponsShareBean;
    }

    public int getIs_must_login() {
        return is_must_login;
    }

    public void setIs_must_login(int is_must_login) {
        this.is_must_login = is_must_login;
    }

    public String getPinpai_jump_url() {
        return pinpai_jump_url;
    }

    public void setPinpai_jump_url(String pinpai_jump_url) {
        this.pinpai_jump_url = pinpai_jump_url;
    }


    public String getPrice_color() {
        return price_color;
    }

    public void setPrice_color(String price_color) {
        this.price_color = price_color;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getGoods_msg() {
        return goods_msg;
    }

    public void setGoods_msg(String goods_msg) {
        this.goods_msg = goods_msg;
    }

    public List<TabTableBean> getTab_table() {
        return tab_table;
    }

    public void setTab_table(List<TabTableBean> tab_table) {
        this.tab_table = tab_table;
    }

    public ServicePromiseBean getService_promise() {
        return service_promise;
    }

    public void setService_promise(ServicePromiseBean service_promise) {
        this.service_promise = service_promise;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public ContentLink getFooter_text() {
        return footer_text;
    }

    public void setFooter_text(ContentLink footer_text) {
        this.footer_text = footer_text;
    }

    public JPTemaiAdvBean getDetail_ad() {
        return detail_ad;
    }

    public void setDetail_ad(JPTemaiAdvBean detail_ad) {
        this.detail_ad = detail_ad;
    }

    public MktMoreBean getDetail_mkt_more() {
        return detail_mkt_more;
    }

    public void setDetail_mkt_more(MktMoreBean detail_mkt_more) {
        this.detail_mkt_more = detail_mkt_more;
    }

    public JPDescribeAreaBean getHaitao_info() {
        return haitao_info;
    }

    public void setHaitao_info(JPDescribeAreaBean haitao_info) {
        this.haitao_info = haitao_info;
    }

    public int getHaitao_type() {
        return haitao_type;
    }

    public void setHaitao_type(int haitao_type) {
        this.haitao_type = haitao_type;
    }

    public SizeInfoBean getSize_info() {
        return size_info;
    }

    public void setSize_info(SizeInfoBean size_info) {
        this.size_info = size_info;
    }

    public ScheduleInfoBean getSchedule_info() {
        return schedule_info;
    }

    public void setSchedule_info(ScheduleInfoBean schedule_info) {
        this.schedule_info = schedule_info;
    }

    public FlowIntroBean getFlow_intro() {
        return flow_intro;
    }

    public void setFlow_intro(FlowIntroBean flow_intro) {
        this.flow_intro = flow_intro;
    }

    public RuleIntroBean getRule_intro() {
        return rule_intro;
    }

    public void setRule_intro(RuleIntroBean rule_intro) {
        this.rule_intro = rule_intro;
    }

    public AdInfoBean getAd_info() {
        return ad_info;
    }

    public void setAd_info(AdInfoBean ad_info) {
        this.ad_info = ad_info;
    }

    /**
     * Most fields from here on expose only a getter. A bean made with the no-argument constructor
     * keeps their defaults (null or 0) and can get real values only by parsing JSON.
     */
    public int getSpecial_flag() {
        return special_flag;
    }

    public String getReq_coupons_id() {
        return req_coupons_id;
    }

    public String getSeller() {
        return seller;
    }

    public int getGoodsintro_style() {
        return goodsintro_style;
    }

    public int getShow_ask_answer() {
        return show_ask_answer;
    }

    public YxInfoBean getYx_adinfo() {
        return yx_adinfo;
    }

    public int getHide_oprice() {
        return hide_oprice;
    }

    public TabNewerMarkBean getTab_newer_mark() {
        return tab_newer_mark;
    }

    public int getIs_pt_goods() {
        return is_pt_goods;
    }

    public int getShow_valuation() {
        return show_valuation;
    }

    public JumpInfo getIm_info() {
        return im_info;
    }

    public void setIm_info(JumpInfo im_info) {
        this.im_info = im_info;
    }

    public int getIs_youxuan() {
        return is_youxuan;
    }

    public StraightWarehouse getStraight_warehouse() {
        return straight_warehouse;
    }

    public String getBaoyou_tips() {
        return baoyou_tips;
    }

    public String getShipping_origin() {
        return shipping_origin;
    }

    public List<IconStyle> getTag_list() {
        return tag_list;
    }

    public int getCoudanSwitch() {
        return coudanSwitch;
    }

    public String getSummary() {
        return summary;
    }

    public BrandGoodsInfoBean getBrand_info() {
        return brand_info;
    }

    public String getGoods_dis() {
        return goods_dis;
    }

    public int getSku_info_hide() {
        return sku_info_hide;
    }

    public int getIsHideShareBtn() {
        return isHideShareBtn;
    }


    public String getPrice_corner() {
        return price_corner;
    }

    public IconStyle getVip_mark() {
        return vip_mark;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_vip_goods() {
        return is_vip_goods;
    }

    public String getFprice() {
        return fprice;
    }

    public void setFprice(String fprice) {
        this.fprice = fprice;
    }

    public String getZg_event() {
        return zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }

    public void setZg_event(String zg_event) {
        this.zg_event = zg_event;
    }

    public void setZg_json(String zg_json) {
        this.zg_json = zg_json;
    }

    public String getGoods_discount() {
        return goods_discount;
    }

    public int getEnable_countdown() {
        return enable_countdown;
    }

    /**
     * Carries only the link taken from the im_info object, in a public field that has no getter.
     */
    public static class JumpInfo implements Serializable {
        public String jumpUrl;
        /**
         * Leaves jumpUrl null, whereas the JSON constructor gives at least an empty string.
         */
        public JumpInfo(){

        }
        /**
         * jumpUrl becomes an empty string, not null, when jump_url is missing. The argument must
         * not be null, since optString is called on it directly.
         */
        public JumpInfo(@NonNull JSONObject json) {
            jumpUrl = json.optString("jump_url");
        }
    }

    /**
     * Leaves every field at its Java default (null, 0, 0.0f). images stays null until setImages is
     * called, and tag_list, which has no setter, stays null.
     */
    public PinTuanGoodsBean() {
    }

    /**
     * A null argument throws a NullPointerException at the first optString call. Keys this class
     * does not read are ignored.
     */
    public PinTuanGoodsBean(JSONObject object) {
        goods_code = object.optString("goods_code");
        goods_id = object.optString("goods_id");
        title = object.optString("title");
        short_title = object.optString("short_title");
        oprice = object.optString("oprice");
        cprice = object.optString("cprice");
        sprice = object.optString("sprice");
        reduce = object.optString("reduce");
        start_time = object.optLong("start_time");
        end_time = object.optLong("end_time");
        pa_type = object.optInt("pa_type");
        pa_max = object.optString("pa_max");
        rules = object.optString("rules");
        free_post = object.optInt("free_post");
        postage = object.optInt("postage");
        // The fallback also covers a rebate that is present but not numeric. For example "12.5"
        // gives 12.5f, and a missing key gives 0.0f.
        rebate = (float) object.optDouble("rebate", 0.0);

        status = object.optInt("status");
        status_text = object.optString("status_text");
        size_url = object.optString("size_url");
        stock = object.optInt("stock");
        buy_count = object.optInt("buy_count");
        shop_auth = object.optInt("shop_auth");
        shop_bail = object.optInt("shop_bail");
        shop_qq = object.optInt("shop_qq");
        shop_logo = object.optString("shop_logo");

        shop_level = object.optString("shop_level");
        shop_cash_found = object.optString("shop_cash_found");

        // attribute fills st_key and st_value, and images always yields a list.
        loadAttributes(object);
        loadImages(object);
        server_current_time = object.optLong("server_current_time");

        // Also sets isHideShareBtn, which is read in that helper rather than in this body.
        loadShareInfo(object);

        is_must_login = object.optInt("is_must_login");

        pinpai_jump_url = object.optString("pinpai_jump_url");

        price_color = object.optString("price_color");
        brand_name = object.optString("brand_name");
        goods_msg = object.optString("goods_msg");

        loadTabTable(object);
        loadServicePromise(object);

        shop_id = object.optString("shop_id");
        brand_id = object.optString("brand_id");

        loadFooterText(object);
        loadDetailAd(object);
        loadDetailMktMore(object);

        // haitao_info and haitao_type are separate keys; the type is an int read here, not part of
        // the nested object.
        loadHaitaoInfo(object);
        haitao_type = object.optInt("haitao_type");
        loadSizeInfo(object);
        loadScheduleInfo(object);
        loadFlowIntro(object);
        loadRuleIntro(object);
        loadAdInfo(object);
        // Defaults to 1, not 0, so a response without special_flag reads as if the flag were 1,
        // and an explicit 0 stays distinguishable.
        special_flag = object.optInt("special_flag",1);
        req_coupons_id = object.optString("req_coupons_id");
        sales_type = object.optString("sales_type");
        seller = object.optString("seller");
        // Defaults to 1 like special_flag, so a missing key and an explicit 0 give different
        // values.
        goodsintro_style = object.optInt("goodsintro_style", 1);
        show_ask_answer = object.optInt("show_ask_answer");
        loadYxAdInfo(object);
        hide_oprice = object.optInt("hide_oprice");
        loadTabNewerMark(object);
        is_pt_goods = object.optInt("is_pt_goods");
        show_valuation = object.optInt("show_valuation");

        // The object is fetched once into a local and checked first, so JumpInfo is only ever
        // built from a non-null object.
        final JSONObject imInfo = object.optJSONObject("im_info");
        if (imInfo != null) {
            im_info = new JumpInfo(imInfo);
        }

        is_youxuan = object.optInt("is_youxuan");
        loadStraightWarehouse(object);
        baoyou_tips = object.optString("baoyou_tips");
        shipping_origin = object.optString("shipping_origin");
        loadTagList(object);
        coudanSwitch = object.optInt("coudanSwitch");
        summary = object.optString("summary");

        loadBrandInfo(object);

        goods_dis = object.optString("goods_dis");
        sku_info_hide = object.optInt("sku_info_hide");

        price_corner = object.optString("price_corner");
        // optJSONObject is called twice. The first call only tests that vip_mark is an object;
        // when it is not, vip_mark stays null.
        if(object.optJSONObject("vip_mark") != null){
            vip_mark = new IconStyle(object.optJSONObject("vip_mark"));
        }
        is_vip = object.optInt("is_vip");
        is_vip_goods = object.optInt("is_vip_goods");
        fprice = object.optString("fprice");
        zg_event = object.optString("zg_event");
        zg_json = object.optString("zg_json");

        goods_discount = object.optString("goods_discount");
        enable_countdown = object.optInt("enable_countdown");

    }

    /**
     * Leaves brand_info null unless brand_info is a JSON object.
     */
    private void loadBrandInfo(JSONObject object) {
        if(object.optJSONObject("brand_info") != null){
            brand_info = new BrandGoodsInfoBean(object.optJSONObject("brand_info"));
        }
    }

    /**
     * Both arrays are sized to the full JSON length before the loop, so a non-object element
     * leaves null at its index instead of shifting later pairs. For example, [{"st_key":"k0"}, 5,
     * {"st_key":"k2"}] gives st_key {"k0", null, "k2"}, and st_value {"", null, ""} because
     * st_value is missing in the objects. When the array is absent or MiscUtils.isEmpty reports it
     * empty, neither array is assigned.
     */
    private void loadAttributes(JSONObject object) {
        JSONArray array = object.optJSONArray("attribute");

        if (!MiscUtils.isEmpty(array)) {

            st_key = new String[array.length()];
            st_value = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Skipping rather than compacting keeps index i of both arrays tied to element i
                // of the source.
                if (MiscUtils.isNull(item)) {
                    continue;
                }

                st_key[i] = item.optString("st_key");
                st_value[i] = item.optString("st_value");
            }
        }
    }

    /**
     * A fresh list is assigned before the array is checked, so any earlier images value is
     * replaced, and callers get a list even when images is missing.
     */
    private void loadImages(JSONObject object) {
        JSONArray array = object.optJSONArray("images");

        images = new ArrayList<String>();
        if (!MiscUtils.isEmpty(array)) {

            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text, so a number element is stored as its
                // string form rather than skipped.
                images.add(array.optString(i));
            }
        }
    }

    /**
     * The same false argument is passed when building both share beans.
     */
    private void loadShareInfo(JSONObject object) {//分享信息
        JSONObject shareInfo = object.optJSONObject("share_info");
        if (shareInfo != null) {
            goodsShareBean = new JPShareViewBean(shareInfo, false);
        }

        JSONObject shareCouponsInfo = object.optJSONObject("share_coupons_info");
        if (shareCouponsInfo != null) {
            couponsShareBean = new JPShareViewBean(shareCouponsInfo, false);
        }
        // Read here alongside the share data rather than in the constructor body; 0 when missing.
        isHideShareBtn = object.optInt("isHideShareBtn");
    }

    /**
     * Unlike loadImages and loadTagList, the list is created only inside the non-empty branch, so
     * tab_table stays null for a missing or empty array.
     */
    private void loadTabTable(JSONObject object) {
        JSONArray array = object.optJSONArray("tab_table");
        if (!MiscUtils.isEmpty(array)) {

            tab_table = new ArrayList<TabTableBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object elements are dropped, so positions in tab_table need not match the
                // JSON indices.
                if (MiscUtils.isNull(item)) {
                    continue;
                }

                tab_table.add(new TabTableBean(item));
            }

        }
    }

    private void loadServicePromise(JSONObject object) {
        JSONObject servicePromise = object.optJSONObject("service_promise");
        if (servicePromise != null) {
            service_promise = new ServicePromiseBean(servicePromise);
        }
    }

    private void loadFooterText(JSONObject object) {
        JSONObject footerText = object.optJSONObject("footer_text");
        if (footerText != null) {
            footer_text = new ContentLink(footerText);
        }
    }

    /**
     * Fills a JPTemaiAdvBean through setters rather than a JSON constructor. The JSON key id is
     * what fills adv_id, and stime and etime become 0 when missing.
     */
    private void loadDetailAd(JSONObject object) {

        JSONObject detailAd = object.optJSONObject("detail_ad");

        if (detailAd != null) {

            detail_ad = new JPTemaiAdvBean();

            detail_ad.setStime(detailAd.optLong("stime"));
            detail_ad.setEtime(detailAd.optLong("etime"));
            detail_ad.setJump_url(detailAd.optString("jump_url"));
            detail_ad.setPic_url(detailAd.optString("pic_url"));
            detail_ad.setAdv_id(detailAd.optString("id"));
        }
    }

    /**
     * Copies bg_color, logo, text, text_color and jump_url into the matching MktMoreBean setters.
     * A missing key inside the object gives an empty string there, while a missing object leaves
     * detail_mkt_more null.
     */
    private void loadDetailMktMore(JSONObject object) {

        // 促销入口标签
        JSONObject detailMktMore = object.optJSONObject("detail_mkt_more");

        if (detailMktMore != null) {

            detail_mkt_more = new MktMoreBean();
            detail_mkt_more.setBgColor(detailMktMore.optString("bg_color"));
            detail_mkt_more.setLogo(detailMktMore.optString("logo"));
            detail_mkt_more.setText(detailMktMore.optString("text"));
            detail_mkt_more.setTextColor(detailMktMore.optString("text_color"));
            detail_mkt_more.setJumpUrl(detailMktMore.optString("jump_url"));
        }
    }

    /**
     * Builds JPDescribeAreaBean from logo, title and story only, each an empty string when absent.
     */
    private void loadHaitaoInfo(JSONObject object) {
        JSONObject info = object.optJSONObject("haitao_info");

        if (info != null) {
            haitao_info = new JPDescribeAreaBean();

            haitao_info.setLogo(info.optString("logo"));
            haitao_info.setTitle(info.optString("title"));
            haitao_info.setStory(info.optString("story"));
        }
    }

    /**
     * This helper and the next four share one pattern: the nested bean parses its own object, and
     * the field stays null when the key is absent or not an object.
     */
    private void loadSizeInfo(JSONObject object) {
        JSONObject sizeInfo = object.optJSONObject("size_info");
        if (sizeInfo != null) {
            size_info = new SizeInfoBean(sizeInfo);
        }
    }

    private void loadScheduleInfo(JSONObject object) {
        JSONObject scheduleInfo = object.optJSONObject("schedule_info");
        if (scheduleInfo != null) {
            schedule_info = new ScheduleInfoBean(scheduleInfo);
        }
    }

    private void loadFlowIntro(JSONObject object) {
        JSONObject flowIntro = object.optJSONObject("flow_intro");
        if (flowIntro != null) {
            flow_intro = new FlowIntroBean(flowIntro);
        }
    }

    private void loadRuleIntro(JSONObject object) {
        JSONObject ruleIntro = object.optJSONObject("rule_intro");
        if (ruleIntro != null) {
            rule_intro = new RuleIntroBean(ruleIntro);
        }
    }

    private void loadAdInfo(JSONObject object) {
        JSONObject adInfo = object.optJSONObject("ad_info");
        if (adInfo != null) {
            ad_info = new AdInfoBean(adInfo);
        }
    }

    /**
     * This helper and the next two look the key up twice, once to test and once to pass, which
     * gives the same null-unless-object result as the single-lookup helpers above.
     */
    private void loadTabNewerMark(JSONObject object) {
        if (object.optJSONObject("tab_newer_mark") != null) {
            tab_newer_mark = new TabNewerMarkBean(object.optJSONObject("tab_newer_mark"));
        }
    }

    private void loadYxAdInfo(JSONObject object) {
        if (object.optJSONObject("yx_adinfo") != null) {
            yx_adinfo = new YxInfoBean(object.optJSONObject("yx_adinfo"));
        }
    }

    private void loadStraightWarehouse(JSONObject object) {
        if (object.optJSONObject("straight_warehouse") != null) {
            straight_warehouse = new StraightWarehouse(object.optJSONObject("straight_warehouse"));
        }
    }

    /**
     * Always replaces tag_list with a new list. Elements are not filtered, so the list gets one
     * IconStyle per array index, unlike tab_table, which drops non-object elements.
     */
    private void loadTagList(JSONObject object) {
        JSONArray tagArray = object.optJSONArray("tag_list");
        tag_list = new ArrayList<>();
        if (tagArray != null && tagArray.length() > 0) {
            for (int i = 0; i < tagArray.length(); i++) {
                tag_list.add(new IconStyle(tagArray.optJSONObject(i)));
            }
        }
    }
}
