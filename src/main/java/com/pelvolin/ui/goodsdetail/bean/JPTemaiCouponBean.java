package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Campaign header for a sale: its type, title, link and a list of description lines; on a goods
 * page also its label (icon), its text (content, or desc when set), where the row leads
 * (jump_url, joinText) and what the row opens: coupon_type 1 lists gift goods
 * ({@link CouponGoodsBean}), 2 and 3 list coupons ({@link CouponQuanBean}); type -1 is a combined
 * purchase whose info holds its packages ({@link CombinedPurchasePackageBean}).
 */
public class JPTemaiCouponBean implements Serializable {

    /**
     * Values compared against type.
     */
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_CUT  = 4;

    private static final long serialVersionUID = 1L;

    public int type;  // 活动类型
    public String title;
    public String url;
    public List<String> list;
    public IconStyle icon;
    public String content;
    public String desc;
    public String jump_url;
    public String joinText;
    public int coupon_type;
    /** Gift goods, coupons or packages, as the class comment says. */
    public List info;
    private String highSave;

    public JPTemaiCouponBean() {

    }

    /**
     * The object must be non-null. list is always created, so it is never null, but it may be
     * empty.
     */
    public JPTemaiCouponBean(JSONObject jsonObject) {

        type = jsonObject.optInt("type");
        title = jsonObject.optString("title");
        url = jsonObject.optString("url");
        list = new ArrayList<String>();

        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so list can be shorter than the
                // JSON array.
                if (obj != null) {
                    list.add(obj.optString("desc"));
                }
            }
        }

        if (jsonObject.optJSONObject("icon") != null) {
            icon = new IconStyle(jsonObject.optJSONObject("icon"));
        }
        content = jsonObject.optString("content");
        desc = jsonObject.optString("desc");
        jump_url = jsonObject.optString("jump_url");
        joinText = jsonObject.optString("join_text");
        coupon_type = jsonObject.optInt("coupon_type");
        highSave = jsonObject.optString("high_save");
        JSONArray infoArray = jsonObject.optJSONArray("info");
        if (infoArray != null) {
            info = new ArrayList();
            for (int i = 0; i < infoArray.length(); i++) {
                JSONObject obj = infoArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                if (coupon_type == 1) {
                    info.add(new CouponGoodsBean(obj));
                } else if (coupon_type == 2 || coupon_type == 3) {
                    info.add(new CouponQuanBean(obj));
                }
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IconStyle getIcon() {
        return icon;
    }

    public void setIcon(IconStyle icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The packages of a combined purchase (type -1). */
    @SuppressWarnings("unchecked")
    public List<CombinedPurchasePackageBean> getInfo() {
        return info;
    }

    public void setInfo(List<CombinedPurchasePackageBean> info) {
        this.info = info;
    }

    /** The part of content that is shown highlighted, e.g. the amount saved. */
    public String getHighSave() {
        return highSave;
    }

    public void setHighSave(String highSave) {
        this.highSave = highSave;
    }
}
