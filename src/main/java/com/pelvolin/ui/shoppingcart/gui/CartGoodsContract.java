/*
 * Declares two view and presenter pairs. One is a paged goods list that shows filter bars and can
 * switch its sort. The other is PostFreeView, which shows a menu list and post text and asks for
 * post info by type, id and shop.
 */
package com.pelvolin.ui.shoppingcart.gui;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.FilterBean;
import com.pelvolin.ui.shoppingcart.bean.PostFreeMenuBean;

import java.util.List;

public class CartGoodsContract {
    interface GoodsListView extends BaseView<PagedLoader> {

        void onLoadFinished();

        void showFilterBars(List<FilterBean> filterBarList, int newSortIndex);

        void appendGoods(List<JPGoodsBean> results);

        void showGoods(List<JPGoodsBean> results);

        void setLoadMoreEnabled(boolean b);
    }

    interface PagedLoader extends BasePresenter {

        void loadMore();

        void switchSort(int newSortIndex);

        /**
         * GoodsListPresenter uses the argument as the flag that switches to layer 0, and always
         * restarts from page 1.
         */
        void refresh(boolean showEmptyView);
    }

    interface PostFreeView extends BaseView<PostFreePresenter> {

        void showMenu(List<PostFreeMenuBean> menuList);

        void showPostText(String postText);

        void showPostInfo(String postText, IconBean postMark, String shopName);
    }

    interface PostFreePresenter extends BasePresenter {

        /**
         * Results come back through PostFreeView.showPostInfo.
         */
        void requestPostText(String postTypeId, String postId, String shopId);
    }
}
