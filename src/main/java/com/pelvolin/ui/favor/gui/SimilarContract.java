/*
 * Declares the two sides of a similar-goods list: a presenter given a goods id and asked for a
 * first or further page, and a view that takes the source goods with its similar list, extra
 * pages, shopping-bag visibility and refresh completion.
 */
package com.pelvolin.ui.favor.gui;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

public interface SimilarContract {
    interface Presenter extends BasePresenter {
        void getData(boolean isLoadMore);

        void setGoodsId(String goodsId);
    }


    interface IView extends BaseView {
        void setSimilarData(JPGoodsBean mGoodsBean, List<JPGoodsBean> list);

        void setViewData(List<JPGoodsBean> list);

        void showShoppingBag(boolean isShow);

        void refreshComplete();
    }
}
