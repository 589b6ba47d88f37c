/*
 * View contract the coupon presenter drives for the usable-coupon screen: list data, empty and tip
 * texts, selection count, content layers and activation results, on top of IBaseView typed with
 * RxActivity and ContentLayout.
 */
package com.pelvolin.ui.coupon.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

public interface ICanUseActivityView extends IBaseView<RxActivity, ContentLayout> {

    void setEmptyTextView(String text);

    void setViewData(List<CouponBean> information);

    void setUseTips(String tips);

    void loadDataEnd();

    void setTipView();

    void setChoiceNumber(String number);

    void setBlockMultiAd(List<SlideBean> information, double factor, int radius);

    void setResultInfo(boolean isOk, String message);

    void hideNowContentViewLayer(int viewType);
}
