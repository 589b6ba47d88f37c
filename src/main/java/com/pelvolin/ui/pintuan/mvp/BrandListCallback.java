/*
 * Delivers a brand list together with its sold count and deadline text.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;

import java.util.List;

public interface BrandListCallback {
    void showBrandList(int soldCount, String deadline, List<BrandInfoBean> brandInfoBeanList);
}
