/*
 * Combines a coupon list and a summary entry, both parsed as BrandInfoBean from the JSON given.
 * Each has a getter and setter.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonCouponBean implements Serializable {

    private List<BrandInfoBean> coupons;

    private BrandInfoBean info;

    public CommonCouponBean(JSONArray couponArray, JSONObject infoJson) {
        if (null != couponArray) {
            // A null array leaves coupons null. Otherwise one bean is added per array position, in
            // order.
            coupons = new ArrayList<>();

            for (int i = 0; i < couponArray.length(); i++) {
                BrandInfoBean bean = new BrandInfoBean(couponArray.optJSONObject(i));
                coupons.add(bean);
            }
        }

        if (null != infoJson) {
            info = new BrandInfoBean(infoJson);

            // A summary whose getMoney() is empty is dropped. As a result, getInfo returns null
            // both when no info JSON was given and when its money value is empty.
            if ("".equals(info.getMoney())) {
                info = null;
            }
        }
    }

    public List<BrandInfoBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<BrandInfoBean> coupons) {
        this.coupons = coupons;
    }

    public BrandInfoBean getInfo() {
        return info;
    }

    public void setInfo(BrandInfoBean info) {
        this.info = info;
    }
}
