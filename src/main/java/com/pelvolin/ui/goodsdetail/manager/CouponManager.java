package com.pelvolin.ui.goodsdetail.manager;

import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;

import java.util.List;

/** The promotion details dialog of a goods (CouponDetailUIController) under the group-buy page's names. */
public class CouponManager extends CouponDetailUIController {

    public void setCoupons(List<JPTemaiCouponBean> coupons) {
        setData(coupons);
    }

    public void setGoodsId(String goodsId) {
        setGoodsInfo(goodsId);
    }
}
