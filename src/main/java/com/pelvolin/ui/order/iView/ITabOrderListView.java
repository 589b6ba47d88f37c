/*
 * Contract for a tabbed order list backed by an RxFragment and its ContentLayout. A presenter
 * fills it page by page with order items and a tip, adds recommended goods and reports whether
 * loading succeeded. The presenter can also push optional extras: notification and queen popups,
 * top and comment tips, empty-state text, and a slide ad block sized by a ratio and a top height.
 */
package com.pelvolin.ui.order.iView;

import com.base.ib.bean.SlideBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;

import java.util.List;
import java.util.Map;

public interface ITabOrderListView extends ContentLayoutProvider<RxFragment, ContentLayout> {

    void setViewData(int nowPage, List<NewOrderItemBean> dataList, String tips);

    void setRecommendGoods(List<JPGoodsBean> list);

    void loadDataEnd(boolean isSuccess);

    void showNotiView(Map<String, String> goodMap);

    void showQueenView(JPPayResultBean.QueenPopInfo queenPopInfo);

    void showTopViewTip(String tip);

    void showCommentViewTip(String tip);

    void setEmptyViewTip(String msg);

    void setBlockMultiAd(List<SlideBean> slideBeans, double ratio, int topHeight);
}
