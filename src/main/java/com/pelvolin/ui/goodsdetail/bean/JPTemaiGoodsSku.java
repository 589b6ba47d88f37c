/*
 * Holds one SKU of a goods item, filled either from a server JSON object or from six explicit
 * values, and exposed through getters and setters. The JSON constructor reads every scalar key
 * with org.json's opt methods, so a missing key never throws: ints become 0 and strings become the
 * empty string. Two nested objects, the free-tips icon and the free pop info, are built only when
 * their keys hold JSON objects, and otherwise stay null. The four area strings have getters but no
 * setters, so only the JSON constructor ever sets them.
 */
package com.pelvolin.ui.goodsdetail.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

import org.json.JSONObject;

public class JPTemaiGoodsSku implements Serializable {

    /**
     * The serial version is fixed, so serialized copies stay readable while the field layout
     * remains compatible. Serializing also writes free_tips_icon and free_pop_info when they are
     * non-null, so their runtime types must implement Serializable or Java throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private int sa_id;

    private int si_id;

    private String sku_id;

    private int av_zid;

    private int av_fid;

    private String av_zvalue;

    private String av_fvalue;

    private String av_zpic;

    private String av_fpic;

    private String cprice;

    private String price;

    private String sprice;

    private String reduce;

    private String f_c_area;

    private String f_o_area;

    private String z_o_area;

    private String z_c_area;

    private String good_rate;

    private int point;

    private int stock;

    private String stock_tips;

    private int buy_count;

    private String buy_tips;

    private int remind_code;

    private String remind_text;

    private int default_select_type;

    /**
     * This stays null unless the JSON carried a free_tips_icon object, so readers of
     * getFree_tips_icon must check for null before use.
     */
    private IconStyle free_tips_icon;

    /**
     * This stays null unless the JSON carried a free_pop_info object; see parseFreePopInfo.
     */
    private FreePopInfoBean free_pop_info;

    // Keeps a reference to Hack for hotfix class loading
    static {
        // Boolean.FALSE unboxes to false, so the body never executes at runtime; only the class
        // reference inside it is compiled in.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRemind_code() {
        return remind_code;
    }

    public void setRemind_code(int remind_code) {
        this.remind_code = remind_code;
    }

    public String getRemind_text() {
        return remind_text;
    }

    public void setRemind_text(String remind_text) {
        this.remind_text = remind_text;
    }

    public int getSa_id() {
        return sa_id;
    }

    public void setSa_id(int sa_id) {
        this.sa_id = sa_id;
    }

    public int getSi_id() {
        return si_id;
    }

    public void setSi_id(int si_id) {
        this.si_id = si_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public int getAv_zid() {
        return av_zid;
    }

    public void setAv_zid(int av_zid) {
        this.av_zid = av_zid;
    }

    public int getAv_fid() {
        return av_fid;
    }

    public void setAv_fid(int av_fid) {
        this.av_fid = av_fid;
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

    public String getAv_zpic() {
        return av_zpic;
    }

    public void setAv_zpic(String av_zpic) {
        this.av_zpic = av_zpic;
    }

    public String getAv_fpic() {
        return av_fpic;
    }

    public void setAv_fpic(String av_fpic) {
        this.av_fpic = av_fpic;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGood_rate() {
        return good_rate;
    }

    public void setGood_rate(String good_rate) {
        this.good_rate = good_rate;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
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

    public String getBuy_tips() {
        return buy_tips;
    }

    public void setBuy_tips(String buy_tips) {
        this.buy_tips = buy_tips;
    }

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public int getDefault_select_type() {
        return default_select_type;
    }

    public void setDefault_select_type(int default_select_type) {
        this.default_select_type = default_select_type;
    }

    public String getF_c_area() {
        return f_c_area;
    }

    public String getF_o_area() {
        return f_o_area;
    }

    public String getZ_c_area() {
        return z_c_area;
    }

    public String getZ_o_area() {
        return z_o_area;
    }

    public IconStyle getFree_tips_icon() {
        return free_tips_icon;
    }

    public void setFree_tips_icon(IconStyle free_tips_icon) {
        this.free_tips_icon = free_tips_icon;
    }

    public FreePopInfoBean getFree_pop_info() {
        return free_pop_info;
    }

    public void setFree_pop_info(FreePopInfoBean free_pop_info) {
        this.free_pop_info = free_pop_info;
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

    /**
     * Every field keeps its Java default: ints are 0, and strings and nested objects are null. The
     * JSON constructor differs: it yields empty strings for absent keys.
     */
    public JPTemaiGoodsSku() {
        super();
    }

    /**
     * The json argument must be non-null, because the first optInt call on a null reference throws
     * NullPointerException. Each key is read independently. For example, {"sku_id":"a1","stock":7}
     * gives sku_id "a1" and stock 7, with every other int 0, every other string "", and both
     * nested objects null.
     */
    public JPTemaiGoodsSku(JSONObject json) {
        super();
        sa_id = json.optInt("sa_id");
        si_id = json.optInt("si_id");
        sku_id = json.optString("sku_id");
        av_zid = json.optInt("av_zid");
        av_fid = json.optInt("av_fid");
        av_zvalue = json.optString("av_zvalue");
        av_fvalue = json.optString("av_fvalue");
        av_zpic = json.optString("av_zpic");
        av_fpic = json.optString("av_fpic");
        cprice = json.optString("cprice");
        price = json.optString("price");
        good_rate = json.optString("good_rate");
        point = json.optInt("point");
        stock = json.optInt("stock");
        stock_tips = json.optString("stock_tips");
        buy_tips = json.optString("buy_tips");
        buy_count = json.optInt("buy_count");
        default_select_type = json.optInt("default_select_type");
        remind_code = json.optInt("remind_code");
        remind_text = json.optString("remind_text");
        f_c_area = json.optString("f_c_area");
        f_o_area = json.optString("f_o_area");
        z_o_area = json.optString("z_o_area");
        z_c_area = json.optString("z_c_area");

        // The icon helper receives the whole json and looks up its own key. The pop-info
        // sub-object is instead extracted here and passed in. Both paths leave their field null
        // when the key is missing or is not an object.
        parseFreeTipIcon(json);

        JSONObject obj = json.optJSONObject("free_pop_info");
        parseFreePopInfo(obj);

        sprice = json.optString("sprice");
        reduce = json.optString("reduce");

    }

    /**
     * This wraps an already-extracted sub-object. A null argument, meaning the key was absent or
     * not an object, leaves free_pop_info at null.
     */
    private void parseFreePopInfo(JSONObject obj) {
        if (obj != null) {
            free_pop_info = new FreePopInfoBean(obj);
        }
    }

    /**
     * The IconStyle is built by writing its four public fields directly. Each missing key inside
     * the icon object becomes "" rather than null, so a present but empty {} still produces a
     * non-null icon with four empty strings.
     */
    private void parseFreeTipIcon(JSONObject json) {
        JSONObject obj = json.optJSONObject("free_tips_icon");
        if (obj != null) {
            free_tips_icon = new IconStyle();
            free_tips_icon.bg_color = obj.optString("bg_color");
            free_tips_icon.border_color = obj.optString("border_color");
            free_tips_icon.text = obj.optString("text");
            free_tips_icon.text_color = obj.optString("text_color");
        }
    }

    /**
     * Note the parameter order: av_zid comes before av_fid, although the body assigns av_fid
     * first. Everything not passed in stays at its default of 0 or null. For example, getSku_id()
     * and getStock_tips() return null on an instance built this way.
     */
    public JPTemaiGoodsSku(String price, String cprice, String av_zvalue, String av_fvalue, int av_zid,
                           int av_fid) {
        super();
        this.price = price;
        this.cprice = cprice;
        this.av_zvalue = av_zvalue;
        this.av_fvalue = av_fvalue;
        this.av_fid = av_fid;
        this.av_zid = av_zid;
    }

    /**
     * Only scalar fields are printed, and sprice and reduce are not among them. The two nested
     * objects are also left out, so two instances with identical output can still differ in those
     * four fields.
     */
    @Override
    public String toString() {
        return "JPTemaiGoodsSku{" + "av_fid=" + av_fid + ", sa_id=" + sa_id + ", si_id=" + si_id + ", sku_id='" + sku_id + '\'' + ", av_zid=" + av_zid + ", av_zvalue='" + av_zvalue + '\'' + ", av_fvalue='" + av_fvalue + '\'' + ", av_zpic='" + av_zpic + '\'' + ", av_fpic='" + av_fpic + '\'' + ", cprice='" + cprice + '\'' + ", price='" + price + '\'' + ", f_o_area='" + f_o_area + '\'' + ", f_c_area='" + f_c_area + '\'' + ", z_o_area='" + z_o_area + '\'' + ", z_c_area='" + z_c_area + '\'' + ", good_rate='" + good_rate + '\'' + ", point=" + point + ", stock=" + stock + ", stock_tips='" + stock_tips + '\'' + ", buy_tips='" + buy_tips + '\'' + ", buy_count=" + buy_count + ", default_select_type=" + default_select_type + ", remind_code=" + remind_code + ", remind_text='" + remind_text + '\'' + '}';
    }
}
