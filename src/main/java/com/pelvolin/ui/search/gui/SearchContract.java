/*
 * Defines the contract between the search screen's presenter and its view. The presenter receives
 * user input: typed text, searches, paging, refresh, and sort, filter and menu clicks. It also
 * takes query state through setters such as category id, filter ids, coupon-only flag and seller
 * uid. The view renders the outcome, from hot keys, history and suggestions to the result list,
 * sort tabs, quick-filter bar and select menu, and switches between input and result modes.
 */
package com.pelvolin.ui.search.gui;

import com.base.ib.view.ContentLayout;
import com.base.ib.mvp.BaseView;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.CategoryKeyBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.bean.HotKeyBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;
import com.pelvolin.ui.search.bean.SuggestBean;

import java.util.List;

import rx.Observable;

public interface SearchContract {

    interface Presenter extends BasePresenter {

        void clearDataAndSaveHistory();

        void setCateId(String cateId);

        void setFilterIds(String selectIds);

        void setShowOnlyCouponGoods(String showOnlyCouponGoods, String couponGoodsAggsKey);

        /**
         * searchType is a SuggestBean.Key, carrying the selectKey/selectVal pair and text of a
         * suggestion.
         */
        void search(String search_key, SuggestBean.Key searchType);

        void loadMore(String query);

        void refresh(String search_key);

        void setItem(String item);

        void suggestsExposure();

        boolean canSortTabShow();

        boolean isRequestFilterAggsable();

        void setSellerUid(String sellerUid);

        boolean hasResult();

        void inputOnEditTextChanged(boolean isInputMode, String keyword);

        boolean isSearched();

        void performClearHistoryClick();

        void performCloseViewClick();

        /**
         * Receives the select menu's state in one call: selected positions, chosen category values
         * and their title, the price value and the checked filter ids.
         */
        void performSelectClick(int[] positions, List<String> cateValues, String cateValuesTitle,
                                String priceValue, List<String> checkestIds);

        void performQuickMenuClick(String checkestIds);

        /**
         * Takes the current tab indexes, the position of the clicked tab and the search key.
         * syncSortTabs on the view takes the same kind of index array.
         */
        void performSortTabClick(int[] currentIndexs, int tabPositionIndex, String searchKey);

        boolean hasHotKeyData();

        boolean hasCategoryKeyData();

        List<CateBean> getCateList();
    }

    /**
     * The view is typed to the concrete SearchPresenter rather than the Presenter interface.
     */
    interface View extends BaseView<SearchPresenter> {

        void showHotKeysArea(List<HotKeyBean> bean);

        void showCategoryKeyArea(List<CategoryKeyBean> bean);

        void showHistoryList(List<String> data);

        void showSearchSuggestList(List<SuggestBean> list);

        void showListHeader(boolean hasSearchResult, String search_txt);

        void addMoreList(List<JPGoodsBean> list);

        void showResultList(List<JPGoodsBean> goodsList);

        void showNoGoodsEmptyView(String message, boolean isSearchView);

        void showSearchTipView(String tipText);

        void showCouponBar(String couponBarText);

        void showSortTabs(List<SelectSortBean> sortTabs);

        void syncSortTabs(int[] currentIndexs);

        void showMultiBlock(List<MultiBlockBean> multiBlock);

        void showQuickFilterBar(List<QuickFilterIitemBean> quickFilterList);

        void showSelectMenu();

        void setSelectMenuCategoryData(String text, List<SelectCategoryBean> cateList,
                                       List<CategoryValueListBean> priceArray, List<FilterInfoBean> callReasonArray);

        <T> Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event);

        /**
         * Switches the screen between result mode and input mode. The presenter's
         * inputOnEditTextChanged is told which mode the typing happened in.
         */
        void checkoutResultMode();

        void checkoutInputMode();

        void setSearchHint(String hint);

        void completeRequest();

        /**
         * isEnd tells the result list whether more pages remain for loadMore.
         */
        void setResultListEnd(boolean isEnd);

        void checkoutLoadMoreFooter();

        void setBackToTopView(int visibility);

        void requestEditTextFocus();

        /** The layout whose layers show loading, the results, empty and error states. */
        ContentLayout getContent();
    }
}
