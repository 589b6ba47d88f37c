/*
 * Screen contract that AvailableCouponPresenter drives: it receives coupon pages, a banner, ad
 * slides, activation results and the load-more switch, and through ContentLayoutProvider supplies
 * the RxActivity and ContentLayout the presenter binds requests to.
 */
package com.pelvolin.ui.coupon.display;

import com.base.ib.bean.SlideBean;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.coupon.bean.MyCouponBean;

import java.util.List;

public interface CouponListView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void showCouponList(int pageIndex, List<MyCouponBean> list, int couponType, int isAvailable);

    void showBanner(String imageUrl, String content, String url);

    void showActivationResult(String codeText, String content, boolean success, String subContent, String subName);

    void showSlides(List<SlideBean> beans, double imgRatio, int position);

    void setLoadMoreEnabled(boolean canLoadMore);

    void showActivationStatus(boolean success, String message);
}
