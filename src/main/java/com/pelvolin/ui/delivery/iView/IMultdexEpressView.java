/*
 * The screen contract that the logistics presenter drives: a content layer or error layer by
 * number, loading overlays, the logistics data, a recommended-goods list, end-of-load and
 * scroll-up, plus the activity and content layout it inherits.
 */
package com.pelvolin.ui.delivery.iView;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

public interface IMultdexEpressView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void showGuessYouLike(List<JPGoodsBean> result);

    void addContentViewLayer(int status, String hint);

    void setViewData(MultexpressBean result);

    void showContentLoadingView();

    void hiddenContentLoadingView();

    void loadDataEnd();

    void scrollUP();
}
