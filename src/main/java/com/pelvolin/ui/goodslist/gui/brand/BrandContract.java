/*
 * Declares the MVP contract for a brand goods page. It has a list view for the paged goods with
 * their sort, filter, coupon and loading state, and a head view for the header blocks above the
 * list. Both views are typed to BrandPresenter through their base interfaces, and the presenter
 * also extends BrandCouponView. In JPBrandHeadFragment, header taps, sort clicks and floor-bar
 * events become presenter calls, while the BrandHeadView methods set the header's content.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import com.base.http.ContentLayout2;

import android.app.Activity;

import com.base.ib.bean.TabBean;
import com.base.ib.mvp.BasePageView;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodsdetail.bean.JPDescribeAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.BrandStoreBean;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.bean.SemiPurchaseBean;
import com.pelvolin.ui.pintuan.mvp.BrandCouponView;
import com.pelvolin.ui.search.bean.FilterInfoBean;

import java.util.List;

public interface BrandContract {

    /**
     * The paged goods list screen. showGoodsPage sets a page of goods with its max index id and a
     * more-flag. insertGoodsPage and insertGoods add goods at a position and also receive a
     * removed goods item.
     */
    interface BrandListView extends BasePageView<BrandPresenter> {
        Activity getHostActivity();
        ContentLayout2 getContent();
        void showErrorMessage(int errorCode, String error);
        void hideContent();
        void showBrandInfo(BrandInfoBean info);
        void showBottomButton(JPBrandGoodsListBean.BtnInfo storeAdd);

        void showSortItems(List<SelectSortBean> mSorts);
        void showFilterOptions(List<SelectCategoryBean> categoryList, List<CategoryValueListBean> attrList, List<FilterInfoBean> brandList);
        void showCoupons(List<JPTemaiCouponBean> mcoupon, String user_pic_url);
        void showGoodsPage(List<JPGoodsBean> data, String maxIndexId, boolean hasMore);
        /**
         * insertPosition and insertSize describe where the additions go and how many there are,
         * and hasMore carries the paging state like in showGoodsPage.
         */
        void insertGoodsPage(List<JPGoodsBean> additions, boolean hasMore, int insertPosition, int insertSize, JPGoodsBean removedGoods);
        void insertGoods(List<JPGoodsBean> additions, int insertPosition, JPGoodsBean removedGoods);
        void showTitleText(String mBrandCopywritting,String mTitle);

        void showFloorTabs(TabBean DETAILTAB);
        void setLoadingVisible(boolean visible);
        void showNoticeText(boolean visible, String first_notice);
        void showLoadingState(int state);
        void setTabSelected(int position, boolean selected);
        /**
         * The min and max page numbers are passed as plain ints, next to setPageCount for the
         * total.
         */
        void showPageRange(int min, int max);
        void showLocations(int[] mLocations);
        void setRefreshEnabled(boolean b);

        void setPageCount(int totalPages);
        void clearGoods();

        void showEmptyView();
        void hideEmptyView();
    }

    /**
     * The header above the goods list, implemented by JPBrandHeadFragment. There, most methods
     * show one block with its data or hide it when the data is null, empty or turned off by a
     * flag.
     */
    interface BrandHeadView extends BaseView<BrandPresenter> {
        boolean isSortTabShown();

        void showSimpleCoupon(BrandInfoBean info);
        void showStoreHeader(BrandStoreBean info);
        /**
         * In JPBrandHeadFragment the argument is ignored, and the result is 40dp for each of the
         * sort tabs and the simple coupon bar that is visible.
         */
        int getHeaderOffset(JPBrandGoodsListBean mBrandGoodsList);
        void showDescribeArea(JPDescribeAreaBean mdese, String mBrandId);
        void showBrandFilter(List<BrandInfoBean> storeList, BrandInfoBean selected, String total);
        void showGoodsList(List<JPGoodsBean> data, String firstHeaderTitle, String lastHeaderTitle);
        void showMultiBlock(MultiBlockBean multiBlock);
        void showSemiPurchase(SemiPurchaseBean mSemiPurchase);
        void setStoreNumber(String storeNum);
        void showFloorBar(TabBean fREECHARGE);
        void setSortTabEnabled(boolean show);
        void showSortTabs(boolean show, List<SelectSortBean> sort_list);
        void showCouponArea(boolean show, List<JPTemaiCouponBean> coupon, String userPicture);
        void showZhekouText(boolean show, String text);
        /**
         * As JPBrandHeadFragment handles them: 0 ends loading, 1 shows loading, 2 marks favorited
         * and 3 marks unfavorited.
         */
        void setFavorState(int stateCode);
        void setFloorTabState(int index, boolean enabale);
        /**
         * Writes the block's screen position into location. Type 1 is the simple coupon bar, 2 the
         * sort tabs, 3 the coupon view, and any other value the floor bar.
         */
        void getViewLocation(int type, int[] location);
        void setSortLocations(int[] locations);
        void updateSemiPurchasePosition();
    }

    /**
     * Receives the callbacks from both views. JPBrandHeadFragment calls onSortLocationChanged
     * before onSortTabSelected, and setFloorTabSelected before onFloorShown or onFloorHidden.
     */
    interface BrandPresenter extends BasePresenter, BrandCouponView {
        /**
         * The head fragment calls this twice per floor tab tap: first with the tapped name, then
         * from a posted runnable with the floor bar's current tab name.
         */
        void onFloorTabClick(int index, String s);
        void setFloorTabSelected(int currentItem, boolean b);
        void onLocationRequested(int i, int[] locations);
        /**
         * The head fragment calls this only for a coupon whose status is 1.
         */
        void onBrandCouponClick(BrandInfoBean info);
        void onStoreClick(String mbrandId);

        void setSortExpanded(boolean expand);
        void onSortLocationChanged(int[] location);
        void onFilterApplied(int[] mFilters, List<String> mStoreFilters, String mSize, List<String> mIds);

        boolean isReady();
        /**
         * Receives the same location array that was passed to onSortLocationChanged just before,
         * together with the tapped tab index.
         */
        void onSortTabSelected(int[] mLocations, int mLastPosition);
        void refreshData();
        void setRefreshing(boolean b);
        void setFloorExpanded(int currentItem, boolean b);
        void onSortPositionsReady(int[] mLocations);
        void loadNextPage();

        void onFloorSwipeNext();
        void onFloorSwipePrev();
        void onPullRefresh();
        void onPageResume();
        boolean hasMoreGoods();

        void onPageDestroy();
        void onFloorShown();
        void onFloorHidden();

        boolean isFloorExpanded();
    }
}
