/*
 * Callbacks a presenter uses to drive the coupon list: add a page of coupons, report further
 * pages, fill the empty state, switch type-dependent views.
 */
package com.pelvolin.ui.coupon.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

public interface IMyCouponFragmentView extends IBaseView<RxFragment, ContentLayout> {
    void setViewData(int page, List<MyCouponBean> viewData, int ruleType);
    void loadDataEnd(boolean bool);
    void setEmptyViewInfo(String title,String info);
    void setTypeView(int tag);
}
