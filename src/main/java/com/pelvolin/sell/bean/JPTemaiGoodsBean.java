/*
 * Holds the detail record of one sale goods item parsed from one JSON object: prices, start and
 * end times, shop data, share texts, tips and several lists built from nested arrays. The JSON
 * constructor copies scalar keys across (some under other names), then builds goods_list, the
 * parallel st_key/st_value arrays, images and, through parseTabInfo, tab_table. goods_list is
 * transient, so writeObject and readObject carry it as one extra flat string list after the
 * default fields, and the two must stay in step. The tab helpers read tab_table directly and need
 * it to be non-null.
 */
package com.pelvolin.sell.bean;

import android.util.Pair;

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

public class JPTemaiGoodsBean implements Serializable {

    /**
     * Java serialization checks this value on read, so changing it, or the extra data writeObject
     * appends, makes stored instances unreadable.
     */
    private static final long       serialVersionUID = 1L;

    private String                  goods_id;
    private String                  title;
    private String                  oprice;
    private String                  cprice;
    private String                  starttime;
    private String                  dateline;
    private int                     point;
    private int                     free_post;
    private int                     postage;
    private String                  rebate;
    private int                     status;
    private String                  status_msg;
    private String                  shop_name;
    private String                  info_url;
    private String                  tips_url;
    private String                  size_url;
    private int                     stock;
    private int                     limit_buy;
    private int                     buy_count;
    private int                     shop_auth;
    private int                     shop_bail;
    private String                  shop_qq;
    private String                  shop_logo;
    private String                  shop_level;
    private String                  shop_cash_found;
    private String                  sale_img;
    private String                  sale_url;
    private String                  pinpai_jump_url;
    /**
     * Each pair is (image, cprice) from one goods_list entry; stays null when the JSON array is
     * missing or Utils.isEmpty reports it empty, and is carried through serialization only by
     * writeObject/readObject.
     */
    private transient List<Pair<String, String>> goods_list;
    /**
     * st_key and st_value are parallel arrays sized to the "attribute" array, so index i of both
     * comes from the same JSON entry.
     */
    private String[]                st_key;
    private String[]                st_value;
    /**
     * Never null after the JSON constructor (possibly empty), but null after the no-arg
     * constructor until setImages is called.
     */
    private ArrayList<String>       images;
    private String                  share_text;
    private String                  share_url;
    private String                  share_content;
    private String                  stock_tips;
    private String                  buy_tips;
    private long                    server_current_time;
    private int                     is_able_add;  //是否可以加入到购物车里，1是可以，0是不可以
    private String                  brand_name;
    private String                  goods_msg;    // 商品完成结束后的提示语
    private String                  about_pelvolin_url;   // 关于卷皮
    /**
     * Null unless the JSON had a non-empty "tab_table" array; getTab_tableSize, getTabNames,
     * getItemType and getTabUrl all dereference it.
     */
    private List<TabInfoBean>        tab_table;      // tab信息

    public String getAbout_pelvolin_url() {
        return about_pelvolin_url;
    }

    public void setAbout_pelvolin_url(String about_pelvolin_url) {
        this.about_pelvolin_url = about_pelvolin_url;
    }

    public String getGoods_msg() {
        return goods_msg;
    }

    public void setGoods_msg(String goods_msg) {
        this.goods_msg = goods_msg;
    }

    /**
     * Precondition: tab_table must be set, so callers check getTab_table() != null before using
     * this or the other tab helpers.
     */
    public int getTab_tableSize() {
        return tab_table.size();
    }

    /**
     * Returns null for any position at or past the end, e.g. position 2 of a two-tab list; a
     * negative position still reaches List.get and throws IndexOutOfBoundsException.
     */
    public TabInfoBean getTabItem(int position) {
        if (position >= tab_table.size()) {
            return null;
        }
        return tab_table.get(position);
    }

    /**
     * Builds a fresh array in list order, e.g. tabs named "A" and "B" give {"A", "B"}; changing
     * the array does not touch tab_table.
     */
    public String[] getTabNames() {
        String[] tempTabNames = new String[tab_table.size()];
        for (int i = 0; i < tab_table.size(); i++) {
            tempTabNames[i] = tab_table.get(i).getTab_name();
        }
        return tempTabNames;
    }

    /**
     * Unlike getTabItem this has no bounds check, so position must be below getTab_tableSize().
     */
    public String getItemType(int position) {
        return tab_table.get(position).getItem();
    }

    /**
     * Same bounds rule as getItemType: position must be below getTab_tableSize().
     */
    public String getTabUrl(int position) {
        return tab_table.get(position).getTab_url();
    }

    public List<TabInfoBean> getTab_table() {
        return tab_table;
    }

    public void setTab_table(List<TabInfoBean> tab_table) {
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

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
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

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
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

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    public String getTips_url() {
        return tips_url;
    }

    public void setTips_url(String tips_url) {
        this.tips_url = tips_url;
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

    public int getLimit_buy() {
        return limit_buy;
    }

    public void setLimit_buy(int limit_buy) {
        this.limit_buy = limit_buy;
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

    public String getShop_qq() {
        return shop_qq;
    }

    public void setShop_qq(String shop_qq) {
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

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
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

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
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

    public  List<Pair<String, String>> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list( List<Pair<String, String>> goods_list) {
        this.goods_list = goods_list;
    }

    public JPTemaiGoodsBean() {

    }

    /**
     * The argument is dereferenced at once, so it must be non-null, unlike the JPShoppingBagGoods
     * constructor which accepts null.
     */
    public JPTemaiGoodsBean(JSONObject jsonObject) {

        goods_id = jsonObject.optString("goods_id");
        title = jsonObject.optString("title");
        oprice = jsonObject.optString("oprice");
        cprice = jsonObject.optString("cprice");
        // JSON keys differ from field names here: start_time fills starttime, end_time fills
        // dateline and, below, status_text fills status_msg.
        starttime = jsonObject.optString("start_time");
        dateline = jsonObject.optString("end_time");
        point = jsonObject.optInt("point");
        free_post = jsonObject.optInt("free_post");
        postage = jsonObject.optInt("postage");
        rebate = jsonObject.optString("rebate");
        status = jsonObject.optInt("status");
        status_msg = jsonObject.optString("status_text");
        shop_name = jsonObject.optString("shop_name");
        info_url = jsonObject.optString("info_url");
        tips_url = jsonObject.optString("tips_url");
        size_url = jsonObject.optString("size_url");
        stock = jsonObject.optInt("stock");
        limit_buy = jsonObject.optInt("limit_buy");
        buy_count = jsonObject.optInt("buy_count");
        shop_auth = jsonObject.optInt("shop_auth");
        shop_bail = jsonObject.optInt("shop_bail");
        shop_qq = jsonObject.optString("shop_qq");
        shop_logo = jsonObject.optString("shop_logo");
        shop_level = jsonObject.optString("shop_level");
        shop_cash_found = jsonObject.optString("shop_cash_found");
        sale_img = jsonObject.optString("sale_img");
        sale_url = jsonObject.optString("sale_url");
        pinpai_jump_url = jsonObject.optString("pinpai_jump_url");


        JSONArray jgoods_list = jsonObject.optJSONArray("goods_list");

        // Entries that are not JSON objects are skipped, so goods_list can be shorter than the
        // JSON array.
        if (!Utils.isEmpty(jgoods_list)) {
            goods_list = new ArrayList<Pair<String, String>>();
            for (int i = 0; i < jgoods_list.length(); i++) {
                JSONObject jgood = jgoods_list.optJSONObject(i);
                if(!Utils.isEmpty(jgood)){
                    // The first value of the pair is the entry's "image" and the second its
                    // "cprice"; writeObject and readObject rely on this two-value shape.
                    Pair<String, String> good = Pair.create(jgood.optString("image"), jgood.optString("cprice"));
                    goods_list.add(good);
                }
            }
        }

        JSONArray attributeArray = jsonObject.optJSONArray("attribute");
        if(!Utils.isEmpty(attributeArray)){
            // Both arrays take the full JSON length before the loop, so a non-object entry leaves
            // a null slot in each; e.g. three entries with the middle one not an object give
            // st_key {k0, null, k2}, keeping keys and values aligned.
            st_key = new String[attributeArray.length()];
            st_value = new String[attributeArray.length()];

            for(int i=0; i<attributeArray.length(); i++){
                JSONObject stObject = attributeArray.optJSONObject(i);
                if(!Utils.isEmpty(stObject)){
                    st_key[i] = stObject.optString("st_key");
                    st_value[i] = stObject.optString("st_value");
                }
            }
        }

        JSONArray imageArray = jsonObject.optJSONArray("images");
        // Created before the emptiness check so images is a list, maybe empty, even when "images"
        // is missing.
        images = new ArrayList<String>();
        if(!Utils.isEmpty(imageArray)){
            for(int i=0; i<imageArray.length(); i++){
                // optString yields "" for a missing or null element, so the list keeps one entry
                // per JSON element.
                images.add(imageArray.optString(i));
            }
        }

        share_text = jsonObject.optString("share_text");
        share_url = jsonObject.optString("share_url");
        share_content = jsonObject.optString("share_content");
        stock_tips = jsonObject.optString("stock_tips");
        buy_tips = jsonObject.optString("buy_tips");
        // optLong reads the server time as a long, giving 0 when the key is missing.
        server_current_time = jsonObject.optLong("server_current_time");
        is_able_add = jsonObject.optInt("is_able_add");
        brand_name = jsonObject.optString("brand_name");
        goods_msg = jsonObject.optString("goods_msg");

        // parseTabInfo reads only jsonObject and writes only tab_table, so its place among the
        // other assignments does not affect them.
        parseTabInfo(jsonObject);

        about_pelvolin_url = jsonObject.optString("about_pelvolin_url");
    }
    /**
     * Maps each tab object's "item", "name" and "h5_url" to the TabInfoBean setters; non-object
     * entries are skipped, so a tab's index can be lower than its index in the JSON array.
     */
    private void parseTabInfo(JSONObject jsonObject) {
        JSONArray tab_list = jsonObject.optJSONArray("tab_table");
        if (!Utils.isEmpty(tab_list)) {
            tab_table = new ArrayList<TabInfoBean>();
            for (int i = 0; i < tab_list.length(); i++) {
                JSONObject tabItem = tab_list.optJSONObject(i);
                if(!Utils.isEmpty(tabItem)){
                    TabInfoBean tb = new TabInfoBean();
                    tb.setItem(tabItem.optString("item"));
                    tb.setTab_name(tabItem.optString("name"));
                    tb.setTab_url(tabItem.optString("h5_url"));
                    tab_table.add(tb);
                }
            }
        }
    }

    /**
     * defaultWriteObject writes every non-transient field first, then one extra object: null when
     * goods_list is null, otherwise the pairs flattened in order, e.g. [("a.jpg","9.9"),
     * ("b.jpg","19.9")] becomes ["a.jpg", "9.9", "b.jpg", "19.9"].
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        ArrayList<String> flat = null;
        if (goods_list != null) {
            flat = new ArrayList<String>();
            for (Pair<String, String> good : goods_list) {
                flat.add(good.first);
                flat.add(good.second);
            }
        }
        // The trailer is written even when null, so readObject always finds one object in this
        // slot.
        out.writeObject(flat);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        ArrayList<String> flat;
        try {
            flat = (ArrayList<String>) in.readObject();
        } catch (OptionalDataException e) {
            // e.eof is true when the stream holds no extra object after the default fields;
            // goods_list then stays null, while any other optional-data case is rethrown.
            if (!e.eof) {
                throw e;
            }
            flat = null;
        }
        // A null trailer leaves goods_list null, so null and empty lists survive a round trip as
        // they were.
        if (flat != null) {
            goods_list = new ArrayList<Pair<String, String>>();
            // The i + 1 < size bound drops a lone last element; e.g. five strings give pairs from
            // indices 0-1 and 2-3, and index 4 is ignored.
            for (int i = 0; i + 1 < flat.size(); i += 2) {
                goods_list.add(Pair.create(flat.get(i), flat.get(i + 1)));
            }
        }
    }
}
