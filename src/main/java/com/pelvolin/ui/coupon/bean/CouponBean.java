/*
 * Coupon record for the coupon lists, with public fields for the id, code, status, amount,
 * validity window, names, type, platform, use condition, link, brand and coupon type. Instances
 * come from JSON or from two shorter constructors. The private spaceName and brandName fields
 * carry header text through their setters.
 */
package com.pelvolin.ui.coupon.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CouponBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts true for every instance; no constructor here changes it.
     */
    public boolean canUse=true;

    public String coupon_use_condition = "";//满减使用条件

    public int useFrom;

    public int juId;
    public String couponCode;
    public String couponName;
    public String money;
    public int isopen;
    public int status;
    public String endTime;
    public String startTime;
    public String apBeloneName;
    public int type;
    public String ab_use_platform;
    public String brandId = "";
    public String url = "";
    public String coupon_type = "";
    /** Header rows of the selectable lists: a section title, or a brand title, instead of a coupon. */
    private String spaceName;
    private String brandName;

    public CouponBean() {
    }

    /**
     * One coupon as the coupon lists send it (ju_id, coupon_code, status, money, start_time,
     * end_time, coupon_name, ap_belone_name, use_from, type, ab_use_platform,
     * coupon_use_condition, url, brand_id, coupon_type).
     */
    public CouponBean(JSONObject obj) {
        // obj must not be null, since it is read before any check. The first five values go
        // through the five-argument constructor, and the rest are filled in after it; missing
        // string keys read as empty and missing ints as 0.
        this(obj.optInt("ju_id"), obj.optString("coupon_code"), obj.optInt("status"), obj.optString("money"),
                obj.optString("end_time"));
        startTime = obj.optString("start_time");
        couponName = obj.optString("coupon_name");
        apBeloneName = obj.optString("ap_belone_name");
        useFrom = obj.optInt("use_from");
        type = obj.optInt("type");
        ab_use_platform = obj.optString("ab_use_platform");
        coupon_use_condition = obj.optString("coupon_use_condition", "");
        url = obj.optString("url", "");
        brandId = obj.optString("brand_id");
        coupon_type = obj.optString("coupon_type");
    }

    /**
     * Leaves startTime, couponName and the other JSON-only fields unset, so they stay null or 0.
     * brandId, url, coupon_type and coupon_use_condition keep their empty-string initializers.
     */
    public CouponBean(int juId, String couponCode, int status, String money, String endTime) {
        this.juId = juId;
        this.couponCode = couponCode;
        this.status = status;
        this.money = money;
        this.endTime = endTime;
    }

    /**
     * Sets isopen instead of status and endTime, which stay 0 and null.
     */
    public CouponBean(int juId, String couponCode, String money, int isopen) {
        this.juId = juId;
        this.couponCode = couponCode;
        this.money = money;
        this.isopen = isopen;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getCoupon_use_condition() {
        return coupon_use_condition;
    }

    public String getUrl() {
        return url;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
