/*
 * Holds one purchasable option combination of a goods item: prices, two levels of option ids,
 * values and pictures, stock, purchase limits, reminder state and a few display extras.
 * SkuInfoLoader.parseSkuInfo builds one instance per element of the response's "sku" array through
 * the JSONObject constructor, which reads each field from the key of the same name. The
 * six-argument constructor fills only the prices and the option pair, and the no-argument one
 * leaves everything at Java defaults. Getters and setters read and write the fields directly, with
 * no validation or conversion.
 */
package com.pelvolin.ui.sku.bean;

import com.pelvolin.ui.goodsdetail.bean.FreePopInfoBean;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Java serialization writes every non-transient field, so a non-null vip_mark, free_tips_icon or
 * free_pop_info must itself be Serializable, or writing the object throws
 * NotSerializableException.
 */
public class JPTemaiGoodsSku implements Serializable {
    /**
     * Kept fixed so that instances serialized earlier can still be read back; changing it makes
     * deserialization of those instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String price;   // 售价
    private String cprice;  // 原价
    private String av_zvalue;   // 选项一级
    private String av_fvalue;   // 选项二级
    /**
     * Numeric option ids, read with optInt; the six-argument constructor takes them alongside
     * av_zvalue and av_fvalue.
     */
    private int av_fid;
    private int av_zid;
    /**
     * sa_id and si_id go through optInt, so a numeric string such as "64160516" becomes 64160516,
     * and a missing or non-numeric value becomes 0; sku_id is kept as text through optString.
     */
    private int sa_id;
    private int si_id;
    private String sku_id;
    /**
     * When built from JSON, an absent key gives an empty string rather than null, but the other
     * constructors leave these null, so callers must treat both as "no picture".
     */
    private String av_zpic; // 选项{一级，可能含有图片，如颜色选项，可能没值，说不定就是没有这个key
    private String av_fpic; // 选项{二级，可能含有图片，如颜色选项，可能没值，说不定就是没有这个key
    private String fprice;     // 市场价
    private String good_rate;
    private int point; // 积分
    /**
     * The server may send stock as a string; optInt turns "5" into 5 and a missing key into 0,
     * which reads the same as out of stock.
     */
    private int stock;  // 库存
    private String stock_tips;
    private String buy_tips;
    private int buy_count;
    /**
     * optInt yields 0 when the key is missing, so such a SKU counts as not preselected.
     */
    private int default_select_type;   //0:不选中；1：选中
    private int remind_code; // 0:不提醒 ,1提醒
    private String remind_text; // 提醒
    /**
     * Six area strings copied verbatim from the keys of the same name; toString prints only the
     * four *_c_area and *_o_area ones.
     */
    private String f_c_area;
    private String f_o_area;
    private String z_o_area;
    private String z_c_area;
    private String f_f_area;
    private String z_f_area;
    private String sprice;          // 商品小计
    private String reduce;          // 商品立减
    private String av_origin_zpic;  // 商品选项一级图
    private String av_origin_fpic;  // 商品选项二级图
    private String goods_dis;       // 商品描述，如：399-50，满399减50，无则为空
    /**
     * Stays null unless the JSON held an object under "vip_mark".
     */
    private IconStyle vip_mark;     // 商品vip价格标识
    /**
     * Kept as raw JSON text; nothing in this class parses it.
     */
    private String zg_json;         // 商品选项一级图json, currect_img代表选中图，img代表待选中图
    private IconStyle free_tips_icon;   // 包邮标签
    private FreePopInfoBean free_pop_info;  // 包邮弹层


    public String getGoods_dis() {
        return goods_dis;
    }

    public String getAv_origin_zpic() {
        return av_origin_zpic;
    }

    public String getAv_origin_fpic() {
        return av_origin_fpic;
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
     * Leaves every field at its default: null strings, zero ints and null nested beans.
     */
    public JPTemaiGoodsSku() {
    }

    /**
     * The argument must not be null: the first optInt call would throw NullPointerException. Every
     * key is optional, and a missing one gives "" for strings and 0 for ints instead of an
     * exception.
     */
    public JPTemaiGoodsSku(JSONObject object) {
        sa_id = object.optInt("sa_id");
        si_id = object.optInt("si_id");
        sku_id = object.optString("sku_id");
        av_zid = object.optInt("av_zid");
        av_fid = object.optInt("av_fid");
        av_zvalue = object.optString("av_zvalue");
        av_fvalue = object.optString("av_fvalue");

        av_zpic = object.optString("av_zpic");
        av_fpic = object.optString("av_fpic");
        cprice = object.optString("cprice");
        price = object.optString("price");

        fprice = object.optString("fprice");
        good_rate = object.optString("good_rate");
        point = object.optInt("point");
        stock = object.optInt("stock");

        stock_tips = object.optString("stock_tips");
        buy_tips = object.optString("buy_tips");
        buy_count = object.optInt("buy_count");
        default_select_type = object.optInt("default_select_type");

        remind_code = object.optInt("remind_code");
        remind_text = object.optString("remind_text");

        f_c_area = object.optString("f_c_area");
        f_o_area = object.optString("f_o_area");
        z_o_area = object.optString("z_o_area");
        z_c_area = object.optString("z_c_area");

        f_f_area = object.optString("f_f_area");
        z_f_area = object.optString("z_f_area");

        sprice = object.optString("sprice");
        reduce = object.optString("reduce");

        av_origin_zpic = object.optString("av_origin_zpic");
        av_origin_fpic = object.optString("av_origin_fpic");

        goods_dis = object.optString("goods_dis");

        // The nested bean is built only when the key holds a JSON object; an absent key or a
        // non-object value leaves vip_mark null.
        if (object.optJSONObject("vip_mark") != null) {
            vip_mark = new IconStyle(object.optJSONObject("vip_mark"));
        }

        zg_json = object.optString("zg_json");

        // The two free-shipping fields have no setters, so this constructor is the only place that
        // can give them a value.
        if (object.optJSONObject("free_tips_icon") != null) {
            free_tips_icon = new IconStyle(object.optJSONObject("free_tips_icon"));
        }
        if (object.optJSONObject("free_pop_info") != null) {
            free_pop_info = new FreePopInfoBean(object.optJSONObject("free_pop_info"));
        }
    }

    /**
     * Only these six fields are set; ids such as sku_id, stock and every other field keep Java
     * defaults, and the strings stay null rather than empty.
     */
    public JPTemaiGoodsSku(String price, String cprice, String zvalue, String fvalue, int zid, int fid) {
        this.price = price;
        this.cprice = cprice;
        this.av_zvalue = zvalue;
        this.av_fvalue = fvalue;
        this.av_fid = fid;
        this.av_zid = zid;
    }


    /**
     * Lists a subset of the fields for logging: fprice, sprice, reduce, the origin pictures,
     * goods_dis, zg_json, the two *_f_area strings and the nested beans are left out.
     */
    @Override
    public String toString() {
        return "JPTemaiGoodsSku{" +
                "av_fid=" + av_fid +
                ", sa_id=" + sa_id +
                ", si_id=" + si_id +
                ", sku_id='" + sku_id + '\'' +
                ", av_zid=" + av_zid +
                ", av_zvalue='" + av_zvalue + '\'' +
                ", av_fvalue='" + av_fvalue + '\'' +
                ", av_zpic='" + av_zpic + '\'' +
                ", av_fpic='" + av_fpic + '\'' +
                ", cprice='" + cprice + '\'' +
                ", price='" + price + '\'' +
                ", f_o_area='" + f_o_area + '\'' +
                ", f_c_area='" + f_c_area + '\'' +
                ", z_o_area='" + z_o_area + '\'' +
                ", z_c_area='" + z_c_area + '\'' +
                ", good_rate='" + good_rate + '\'' +
                ", point=" + point +
                ", stock=" + stock +
                ", stock_tips='" + stock_tips + '\'' +
                ", buy_tips='" + buy_tips + '\'' +
                ", buy_count=" + buy_count +
                ", default_select_type=" + default_select_type +
                ", remind_code=" + remind_code +
                ", remind_text='" + remind_text + '\'' +
                '}';
    }

    public String getFprice() {
        return fprice;
    }

    public void setFprice(String fprice) {
        this.fprice = fprice;
    }

    public void setF_o_area(String f_o_area) {
        this.f_o_area = f_o_area;
    }

    public void setF_c_area(String f_c_area) {
        this.f_c_area = f_c_area;
    }

    public void setZ_o_area(String z_o_area) {
        this.z_o_area = z_o_area;
    }

    public void setZ_c_area(String z_c_area) {
        this.z_c_area = z_c_area;
    }

    public void setAv_origin_zpic(String av_origin_zpic) {
        this.av_origin_zpic = av_origin_zpic;
    }

    public void setAv_origin_fpic(String av_origin_fpic) {
        this.av_origin_fpic = av_origin_fpic;
    }

    public void setGoods_dis(String goods_dis) {
        this.goods_dis = goods_dis;
    }

    public IconStyle getVip_mark() {
        return vip_mark;
    }

    public void setVip_mark(IconStyle vip_mark) {
        this.vip_mark = vip_mark;
    }

    public String getF_f_area() {
        return f_f_area;
    }

    public void setF_f_area(String f_f_area) {
        this.f_f_area = f_f_area;
    }

    public String getZ_f_area() {
        return z_f_area;
    }

    public void setZ_f_area(String z_f_area) {
        this.z_f_area = z_f_area;
    }

    public String getZg_json() {
        return zg_json;
    }

    public void setZg_json(String zg_json) {
        this.zg_json = zg_json;
    }

    /**
     * Null unless the JSON constructor found an object under "free_tips_icon".
     */
    public IconStyle getFree_tips_icon() {
        return free_tips_icon;
    }

    /**
     * Null unless the JSON constructor found an object under "free_pop_info".
     */
    public FreePopInfoBean getFree_pop_info() {
        return free_pop_info;
    }
}
