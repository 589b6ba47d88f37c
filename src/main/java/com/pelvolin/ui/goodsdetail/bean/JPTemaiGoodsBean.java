/*
 * Holds one sale item's detail data, filled either from a server JSON object by the JSONObject
 * constructor or field by field through setters. The constructor reads top-level keys with the
 * opt* readers, so a missing key yields an empty string, 0 or null rather than an exception.
 * Nested objects go to private parse helpers, which build sub-beans only when the nested value is
 * present. The tab accessors read the parsed tab_table list by position. goods_list is transient,
 * so writeObject and readObject carry it separately as string arrays after the default fields.
 */
package com.pelvolin.ui.goodsdetail.bean;

import android.text.TextUtils;
import android.util.Pair;

import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.pintuan.bean.ServicePromiseBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.util.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特卖商品实体类
 *
 */
public class JPTemaiGoodsBean implements Serializable {
    /**
     * Fixed stream id: streams keep matching this class while it stays 1, instead of using an id
     * the runtime would derive from the class shape.
     */
    private static final long serialVersionUID = 1L;
    public static final int HAITAO_TYPE_POP = 0;
    public static final int HAITAO_TYPE_BAOSHUI = 1;
    public static final int HAITAO_TYPE_DIRECTMAIL = 2;
    /**
     * 特卖ID
     */
    private String goods_id;
    /**
     * 特卖标题
     */
    private String title;
    /**
     * 原价
     */
    private String oprice;
    /**
     * 现价
     */
    private String cprice;
    /**
     * 开始时间
     */
    private String starttime;
    /**
     * 过期时间
     */
    private String dateline;
    /**
     * 减免邮费
     */
    private int postage;
    /**
     * 状态
     */
    private int status;
    /**
     * 状态信息
     */
    private String status_msg;
    /**
     * 库存
     */
    private int stock;

    /**
     * 己消耗数
     */
    private int buy_count;

    private String shop_level;

    private String shop_cash_found;

    /**
     * Attribute names and values from the "attribute" array, kept as parallel arrays so st_key[i]
     * belongs with st_value[i]; both stay null when the constructor's Utils.isEmpty check skips
     * the array.
     */
    private String[] st_key;

    private String[] st_value;

    private ArrayList<String> images;

    private JPShareViewBean goodsShareBean;

    /**
     * 分享优惠券
     */
    private JPShareViewBean couponsShareBean;

    /**
     * 库存不足文案
     */
    private String stock_tips;

    /**
     * 立即购买文案
     */
    private String buy_tips;

    /**
     * Read with optLong, so a missing "server_current_time" key gives 0.
     */
    private long server_current_time;

    private String sale_url;
    private String sale_img;

    //是否可以加入采购单
    private int is_able_add;

    private String brand_name;

    private String goods_msg;

    private int brand_id;

    private int shop_id;

    private FooterTextBean footer_text;

    private String o_area;

    private String c_area;

    private JPTemaiAdvBean detail_ad;

    public JPTemaiAdvAreaBean getDetail_mkt_more() {
        return detail_mkt_more;
    }

    public void setDetail_mkt_more(JPTemaiAdvAreaBean detail_mkt_more) {
        this.detail_mkt_more = detail_mkt_more;
    }

    private JPTemaiAdvAreaBean detail_mkt_more;

    private String price_color;

    private JPDescribeAreaBean haitao_info;

    private IconStyle free_tips_icon;

    private IconStyle baoshui_icon;

    private SizeInfoBean size_info;

    private ScheduleInfoBean schedule_info;

    public ServicePromiseBean getService_promise() {
        return service_promise;
    }

    public void setService_promise(ServicePromiseBean service_promise) {
        this.service_promise = service_promise;
    }

    private ServicePromiseBean service_promise;

    public FreePopInfoBean getFree_pop_info() {
        return free_pop_info;
    }

    public void setFree_pop_info(FreePopInfoBean free_pop_info) {
        this.free_pop_info = free_pop_info;
    }

    /**
     * 随机弹层
     */
    private FreePopInfoBean free_pop_info;

    /**
     * 是否显示实拍图
     */
    private int show_real_img;

    private IconBean icon;

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    /**
     * 供应商
     */
    private String seller;

    public String getStatus_tips() {
        return status_tips;
    }

    public void setStatus_tips(String status_tips) {
        this.status_tips = status_tips;
    }

    private String status_tips;

    /**
     * Default serialization skips this field, so writeObject and readObject below carry it. Each
     * Pair holds the image (first) and the cprice (second) of one "goods_list" entry.
     */
    private transient List<Pair<String, String>> goods_list;

    /**
     * tab列表
     */
    private List<TabTableBean> tab_table;

    private String pinpai_jump_url;

    public JPTemaiAdvBean getDetail_ad() {
        return detail_ad;
    }

    private int show_ask_answer;

    private int goodsintro_style;

    private int special_flag;

    private String req_coupons_id;

    private String goods_code; // 商品code
    private String sales_type; // 售卖类型

    public String getSales_type() {
        return sales_type;
    }

    public void setSales_type(String sales_type) {
        this.sales_type = sales_type;
    }

    public String getReq_coupons_id() {
        return req_coupons_id;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public int getSpecial_flag() {
        return special_flag;
    }

    public int getGoodsintro_style() {
        return goodsintro_style;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public String getGoods_msg() {
        return goods_msg;
    }

    public void setGoods_msg(String goods_msg) {
        this.goods_msg = goods_msg;
    }

    /**
     * Leaves every field at its Java default, so images is null and goodsintro_style and
     * special_flag are 0, unlike after the JSON constructor.
     */
    public JPTemaiGoodsBean() {
    }

    /**
     * status, status_msg, stock, buy_count, stock_tips, sale_url and sale_img are not read here;
     * they keep their defaults until a setter fills them. Nested objects go through the parse
     * helpers, and each helper leaves its field null when its object is missing.
     */
    public JPTemaiGoodsBean(JSONObject json) {
        goods_id = json.optString("goods_id");
        title = json.optString("title");
        oprice = json.optString("oprice");
        cprice = json.optString("cprice");
        // The JSON keys differ from the field names: starttime comes from "start_time" and
        // dateline from "end_time".
        starttime = json.optString("start_time");
        dateline = json.optString("end_time");
        postage = json.optInt("postage");
        shop_level = json.optString("shop_level");
        shop_cash_found = json.optString("shop_cash_found");
        pinpai_jump_url = json.optString("pinpai_jump_url");

        JSONArray goodsArray = json.optJSONArray("goods_list");

        // goods_list is created only when this check passes and otherwise stays null. Entries that
        // fail the inner check are skipped, so the list can be shorter than the array.
        if (!Utils.isEmpty(goodsArray)) {
            goods_list = new ArrayList<>();
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject object = goodsArray.optJSONObject(i);
                if (!Utils.isEmpty(object)) {
                    // Example: {"image":"a.jpg","cprice":"9.9"} becomes Pair("a.jpg","9.9");
                    // writeObject keeps this first/second order as indexes 0 and 1.
                    Pair<String, String> listItem = Pair.create(object.optString("image"), object.optString("cprice"));
                    goods_list.add(listItem);
                }
            }
        }

        JSONArray attributeArray = json.optJSONArray("attribute");

        if (!Utils.isEmpty(attributeArray)) {
            // Both arrays are sized to the full array length before the loop, so an entry rejected
            // by the check leaves null at its index in both, and later keys stay aligned with
            // their values. Example: if entry 0 is rejected and entry 1 is
            // {"st_key":"k2","st_value":"v2"}, st_key is {null,"k2"} and st_value is {null,"v2"}.
            st_key = new String[attributeArray.length()];
            st_value = new String[attributeArray.length()];
            for (int i = 0; i < attributeArray.length(); i++) {
                JSONObject infoItem = attributeArray.optJSONObject(i);
                if (!Utils.isEmpty(infoItem)) {
                    st_key[i] = infoItem.optString("st_key");
                    st_value[i] = infoItem.optString("st_value");
                }
            }
        }

        JSONArray imageArray = json.optJSONArray("images");

        // Assigned before the emptiness check, so images is never null once this constructor
        // returns.
        images = new ArrayList<>();

        if (!Utils.isEmpty(imageArray)) {
            for (int i = 0; i < imageArray.length(); i++) {
                images.add(imageArray.optString(i));
            }
        }

        // 分享字段
        JSONObject goodsShareJson = json.optJSONObject("share_info");
        if (goodsShareJson != null) {
            // Built only when "share_info" is a JSON object; otherwise goodsShareBean stays null.
            // couponsShareBean follows the same rule with "share_coupons_info".
            goodsShareBean = new JPShareViewBean(goodsShareJson, false);
        }

        JSONObject couponsShareJson = json.optJSONObject("share_coupons_info");
        if (couponsShareJson != null) {
            couponsShareBean = new JPShareViewBean(couponsShareJson, false);
        }
        buy_tips = json.optString("buy_tips");

        server_current_time = json.optLong("server_current_time");
        is_able_add = json.optInt("is_able_add");

        brand_name = json.optString("brand_name");
        goods_msg = json.optString("goods_msg");
        // parseTabInfo, parseServicePromise and parseFreeTipIcon take the whole root object and
        // look up their own key. The other helpers receive the nested object, which optJSONObject
        // returns as null when it is missing or not an object.
        parseTabInfo(json);

        parseServicePromise(json);

        brand_id = json.optInt("brand_id");

        shop_id = json.optInt("shop_id");

        parseFooterText(json.optJSONObject("footer_text"));

        o_area = json.optString("o_area");
        c_area = json.optString("c_area");


        parseAdvInfo(json.optJSONObject("detail_ad"));

        parseAdvMktInfo(json.optJSONObject("detail_mkt_more"));

        parseHaitaoInfo(json.optJSONObject("haitao_info"));


        price_color = json.optString("price_color");

        parseFreeTipIcon(json);

        parseBaoshuiIcon(json.optJSONObject("baoshui_icon"));

        parseSizeInfoIcon(json.optJSONObject("size_info"));

        parseFreePopInfo(json.optJSONObject("free_pop_info"));

        show_real_img = json.optInt("show_real_img");

        parseScheduleInfo(json.optJSONObject("schedule_info"));

        // The icon field is read from the "store_icon" key, not from "icon".
        parseIcon(json.optJSONObject("store_icon"));

        show_ask_answer = json.optInt("show_ask_answer");

        // Unlike the other ints, goodsintro_style and special_flag fall back to 1, not 0, when the
        // key is missing or cannot be read as a number.
        goodsintro_style = json.optInt("goodsintro_style", 1);
        goods_code = json.optString("goods_code");
        special_flag = json.optInt("special_flag", 1);

        req_coupons_id = json.optString("req_coupons_id");//是否需要领取优惠券
        sales_type = json.optString("sales_type");
        seller = json.optString("seller");
    }

    public int getShow_ask_answer() {
        return show_ask_answer;
    }

    /**
     * Each parse helper from here down builds its sub-bean only when its input passes a null or
     * emptiness check. Otherwise the matching field stays null, so callers of those getters must
     * handle null.
     */
    private void parseIcon(JSONObject store_icon) {
        if (store_icon != null) {
            icon = new IconBean(store_icon);
        }
    }

    private void parseScheduleInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            schedule_info = new ScheduleInfoBean(jsonObject);
        }
    }


    private void parseFreePopInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            free_pop_info = new FreePopInfoBean(jsonObject);
        }
    }

    private void parseSizeInfoIcon(JSONObject size_info) {
        if (size_info != null) {
            this.size_info = new SizeInfoBean(size_info);
        }
    }

    /**
     * Copies the four style strings bg_color, border_color, text and text_color into a fresh
     * IconStyle.
     */
    private void parseBaoshuiIcon(JSONObject jsonObject) {
        if (jsonObject != null) {
            baoshui_icon = new IconStyle();
            baoshui_icon.bg_color = jsonObject.optString("bg_color");
            baoshui_icon.border_color = jsonObject.optString("border_color");
            baoshui_icon.text = jsonObject.optString("text");
            baoshui_icon.text_color = jsonObject.optString("text_color");
        }
    }

    /**
     * Makes the same four-field copy as parseBaoshuiIcon, but looks up "free_tips_icon" in the
     * root object itself.
     */
    private void parseFreeTipIcon(JSONObject json) {
        JSONObject freeTipsIcon = json.optJSONObject("free_tips_icon");
        if (freeTipsIcon != null) {
            free_tips_icon = new IconStyle();
            free_tips_icon.bg_color = freeTipsIcon.optString("bg_color");
            free_tips_icon.border_color = freeTipsIcon.optString("border_color");
            free_tips_icon.text = freeTipsIcon.optString("text");
            free_tips_icon.text_color = freeTipsIcon.optString("text_color");
        }
    }

    /**
     * Only logo, title and story are taken from "haitao_info"; any other keys in that object are
     * ignored.
     */
    private void parseHaitaoInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            haitao_info = new JPDescribeAreaBean();
            haitao_info.setLogo(jsonObject.optString("logo"));
            haitao_info.setTitle(jsonObject.optString("title"));
            haitao_info.setStory(jsonObject.optString("story"));
        }
    }

    private void parseAdvMktInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            detail_mkt_more = new JPTemaiAdvAreaBean();
            detail_mkt_more.setBg_color(jsonObject.optString("bg_color"));
            detail_mkt_more.setLogo(jsonObject.optString("logo"));
            detail_mkt_more.setText(jsonObject.optString("text"));
            detail_mkt_more.setText_color(jsonObject.optString("text_color"));
            detail_mkt_more.setJump_url(jsonObject.optString("jump_url"));

        }
    }

    /**
     * stime and etime are read as longs, 0 when missing, and the ad id comes from the "id" key
     * into adv_id.
     */
    private void parseAdvInfo(JSONObject detailAd) {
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
     * Only content, img and jump_url are copied; FooterTextBean.isEmpty later decides from content
     * and img alone.
     */
    private void parseFooterText(JSONObject jsonObject) {

        if (jsonObject != null) {
            footer_text = new FooterTextBean();
            footer_text.setContent(jsonObject.optString("content"));
            footer_text.setImg(jsonObject.optString("img"));
            footer_text.setJump_url(jsonObject.optString("jump_url"));
        }
    }

    /**
     * tab_table stays null when "tab_table" is rejected. Rejected entries are dropped rather than
     * kept as null, so tab positions count only the accepted entries. Example: with three entries
     * and the middle one rejected, the list has two items and position 1 is the third entry.
     */
    private void parseTabInfo(JSONObject json) {
        JSONArray tabInfoArray = json.optJSONArray("tab_table");
        if (!Utils.isEmpty(tabInfoArray)) {
            tab_table = new ArrayList<>();
            for (int i = 0; i < tabInfoArray.length(); i++) {
                JSONObject object = tabInfoArray.optJSONObject(i);
                if (!Utils.isEmpty(object)) {
                    tab_table.add(new TabTableBean(object));
                }
            }
        }
    }

    private void parseServicePromise(JSONObject json) {
        JSONObject service_promiseJson = json.optJSONObject("service_promise");

        if (service_promiseJson != null) {
            service_promise = new ServicePromiseBean(service_promiseJson);
        }
    }

    /**
     * Precondition for this and the tab accessors below: tab_table must be non-null. After the
     * JSON constructor, that means an accepted "tab_table" array or a call to setTab_table;
     * otherwise they throw NullPointerException.
     */
    public int getTab_tableSize() {
        return tab_table.size();
    }

    /**
     * Returns null for a position at or past the end, for example position 2 of a two-tab list. A
     * negative position still reaches ArrayList.get and throws. TabTableBean entries are handed
     * out through the TabInfoBean type.
     */
    public TabInfoBean getTabItem(int position) {
        if (position >= tab_table.size()) {
            return null;
        } else {
            return tab_table.get(position);
        }
    }

    /**
     * nameList[i] is the tab_name of tab i, so its indexes match the positions used by getTabItem,
     * getItemType and getTabUrl.
     */
    public String[] getTabNames() {
        String[] nameList = new String[tab_table.size()];
        for (int i = 0; i < tab_table.size(); i++) {
            nameList[i] = tab_table.get(i).getTab_name();
        }
        return nameList;
    }

    /**
     * Unlike getTabItem, this method and getTabUrl do no bounds check, so an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public String getItemType(int position) {
        return tab_table.get(position).getItem();
    }

    public String getTabUrl(int position) {
        return tab_table.get(position).getTab_url();
    }

    public List<TabTableBean> getTab_table() {
        return tab_table;
    }

    public void setTab_table(List<TabTableBean> tab_table) {
        this.tab_table = tab_table;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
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

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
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

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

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

    public String getStock_tips() {
        return stock_tips;
    }

    public void setStock_tips(String stock_tips) {
        this.stock_tips = stock_tips;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    public void setBuy_tips(String buy_tips) {
        this.buy_tips = buy_tips;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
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

    public String getPinpai_jump_url() {
        return pinpai_jump_url;
    }

    public void setPinpai_jump_url(String pinpai_jump_url) {
        this.pinpai_jump_url = pinpai_jump_url;
    }

    /**
     * May return null: the JSON constructor creates the list only for an accepted "goods_list"
     * array, and readObject leaves it null when the stream holds no list.
     */
    public List<Pair<String, String>> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<Pair<String, String>> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * goods_list is written as a list of {first, second} string arrays after the default fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields must be written first and the converted list right after, because
        // readObject reads them back in that same order.
        out.defaultWriteObject();
        ArrayList<String[]> goods = null;
        if (goods_list != null) {
            goods = new ArrayList<>();
            for (Pair<String, String> item : goods_list) {
                // A null Pair becomes a null entry and a non-null one becomes a two-element array,
                // so Pair("a.jpg","9.9") is written as {"a.jpg","9.9"}.
                goods.add(item == null ? null : new String[]{item.first, item.second});
            }
        }
        // A null goods_list is written as a null object, which readObject turns back into a null
        // list.
        out.writeObject(goods);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Mirrors writeObject: default fields first, then the extra list object.
        in.defaultReadObject();
        ArrayList<String[]> goods;
        try {
            // The cast is unchecked; it assumes the stream holds the ArrayList<String[]> that
            // writeObject wrote.
            goods = (ArrayList<String[]>) in.readObject();
        } catch (OptionalDataException e) {
            // Older streams carry no goods_list data after the default fields.
            return;
        }
        // When goods is null, goods_list keeps the null a transient field gets on deserialization.
        if (goods != null) {
            goods_list = new ArrayList<>();
            for (String[] item : goods) {
                // Index 0 becomes first (image) and index 1 becomes second (cprice), restoring the
                // pairs writeObject split; null arrays come back as null entries.
                goods_list.add(item == null ? null : Pair.create(item[0], item[1]));
            }
        }
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public FooterTextBean getFooter_text() {
        return footer_text;
    }

    public void setFooter_text(FooterTextBean footer_text) {
        this.footer_text = footer_text;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing
     * JPTemaiGoodsBean; parseFooterText creates it from the "footer_text" object.
     */
    public class FooterTextBean {
        private String content;
        private String img;
        private String jump_url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        /**
         * True only when both content and img are null or empty, and jump_url is ignored. A footer
         * with only a jump_url still counts as empty, while content "x" with no img does not.
         */
        public boolean isEmpty() {
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(img)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String getO_area() {
        return o_area;
    }

    public String getC_area() {
        return c_area;
    }

    public String getPrice_color() {
        return price_color;
    }

    public JPDescribeAreaBean getHaitao_info() {
        return haitao_info;
    }

    public IconStyle getFree_tips_icon() {
        return free_tips_icon;
    }

    public void setFree_tips_icon(IconStyle free_tips_icon) {
        this.free_tips_icon = free_tips_icon;
    }

    public IconStyle getBaoshui_icon() {
        return baoshui_icon;
    }

    public void setBaoshui_icon(IconStyle baoshui_icon) {
        this.baoshui_icon = baoshui_icon;
    }

    public SizeInfoBean getSize_info() {
        return size_info;
    }

    public void setSize_info(SizeInfoBean size_info) {
        this.size_info = size_info;
    }

    public int getShow_real_img() {
        return show_real_img;
    }

    public void setShow_real_img(int show_real_img) {
        this.show_real_img = show_real_img;
    }

    public ScheduleInfoBean getSchedule_info() {
        return schedule_info;
    }


}
