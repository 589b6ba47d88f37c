package com.pelvolin.ui.goodsdetail.manager;

public class CouponManager {
}
