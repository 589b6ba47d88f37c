/*
 * View contract for a paged coupon list: setViewData carries the current page, page count and
 * request type with each batch, loadDataEnd reports success, and the empty view takes text, image
 * and button data.
 */
package com.pelvolin.ui.coupon.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

public interface IMyCouponActivityView extends IBaseView<RxActivity, ContentLayout> {

    void setViewData(int currentPage, List<MyCouponBean> information, int pageCount, int requestType);

    void loadDataEnd(boolean success);

    void setEmptyViewInfo(String infoType, String info, boolean showBtn, String btnMoney, String btnDesc);

    void setEmptyViewData(String img, String title, String btn);

    void setBlockMultiAd(List<SlideBean> information, double factor, int radius);

    void setResultInfo(boolean isOk, String message);
}
