/*
 * Defines the contract between a filterable, paged goods list view and its presenter. The view
 * receives goods pages, sort options, filter panels, a coupon tip, header text and empty or
 * load-more states. The presenter takes the user's sort, filter, attribute and keyword choices and
 * reports the state it keeps.
 */
package com.pelvolin.ui.shoppingcart.gui;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.shoppingcart.bean.IconTipBean;

import java.util.List;

public class CartFilterContract {

    interface FilterView extends BaseView<FilterPresenter> {

        void showGoods(List<JPGoodsBean> goodsList);

        void appendGoods(List<JPGoodsBean> goodsList);

        void showSortOptions(List<SelectSortBean> sortList);

        void showFilters(List<SelectCategoryBean> categories, List<CategoryValueListBean> attrList, List<FilterInfoBean> filterInfoList);

        void showCoupon(IconTipBean couponInfo);

        void showEmpty();

        void showCategories();

        void onSortGroup1Selected();

        void onSortGroup2Selected();

        void showHeaderText(String header);

        void setLoadMoreEnabled(boolean loadMoreEnabled);
    }

    interface FilterPresenter extends BasePresenter {

        void load();

        void reload();

        void loadMore();

        /**
         * The implementation only reloads when the chosen code is in neither of the two sort
         * groups; codes in those groups go to onSortGroup1Selected or onSortGroup2Selected
         * instead.
         */
        void selectSort(int[] sortCodes, int sortCode);

        void applyFilter(int[] categoryIndexes, List<String> attrValues, String galleryType, List<String> filterValues);

        void loadCoupon();

        void searchKeyword(String keyword);

        void selectAttribute(String attributeId);

        String getKeyword();

        /**
         * True only after a first page has loaded and its requestFilterAggs flag equals "1".
         */
        boolean isRequestFilterAggs();

        void setHeaderVisible(boolean headerVisible);

        List<CateBean> getCategories();

    }
}
