/*
 * Declares the three roles of the brand store screen: a presenter, a list view implemented by the
 * store list activity, and a head view implemented by the header fragment. The presenter talks to
 * both views through these methods, and the views forward scroll, tab, filter, favorite and coupon
 * events back to it. Tab type codes are shared: 1 means the sort tab row and 2 the coupon strip,
 * in both applySortFilter and getLocation.
 */
package com.pelvolin.ui.goodslist.gui.store;

import com.base.http.ContentLayout2;

import com.base.ib.mvp.BaseListView;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.pintuan.mvp.BrandCouponView;
import com.pelvolin.ui.search.bean.FilterInfoBean;

import java.util.List;

/**
 * 功能：品牌策略模块MVP
 */
public interface StoreContract {

    /**
     * Also extends BrandCouponView, so one object serves the store screen and brand coupon
     * handling.
     */
    interface StorePresenter extends BasePresenter, BrandCouponView {

        /**
         * The activity calls this on scroll with type 1 or 2 and a two-element array, then reads
         * index 1 as a screen y.
         */
        void applySortFilter(int tabType, int[] location);

        /**
         * The header fragment calls this only for a picked-up coupon card whose status is 1.
         */
        void loadBrandIfLoggedIn(BrandInfoBean brandInfo);

        /**
         * 刷新品牌策略
         */
        void refreshStore(boolean isManualRefresh);

        /**
         * 顶部菜单筛选
         */
        void refreshFilters(int[] selectedIds);

        /**
         * Both the header and the pinned sort tabs call this after updating their filter ids.
         */
        void onSortSelected(int[] selectedIds, int sortType);

        void onFiltersChanged(int[] selectedIds, List<String> selectedCategoryList, String selectedPrice, List<String> selectedProperty);

        /**
         * While true, the activity swallows the back button.
         */
        boolean isFilterShowing();

        /**
         * The activity sets true when any drawer filter is chosen and false when all are cleared.
         */
        void setSortShowing(boolean isShowing);

        void applyFilterIds(int[] selectedFilterIds);

        boolean hasSortOptions();

        void loadNextPage();

        void toggleFavorite();

        void shareStore();

        /**
         * Called from the activity's onDestroy, after the bus and counter are released.
         */
        void release();

        /**
         * Called on every activity resume.
         */
        void clearPendingActions();

        boolean isSortShowing();

        boolean hasFilterAggs();
    }

    /**
     * Implemented by the store list activity, which owns the grid, drawer, pinned tabs and coupon
     * card.
     */
    interface StoreListView extends BaseListView<StorePresenter> {
        ContentLayout2 getContent();

        /**
         * 完成加载
         */
        void finishLoading();

        /**
         * 刷新完成
         */
        void onRefreshDone(int type);

        /**
         * 显示空数据图
         */
        void showEmpty(String info, boolean showRefreshBtn);

        /**
         * 设置筛选器
         */
        void setSortTabs(List<SelectSortBean> mList);

        /**
         * 显示更多数据
         */
        void showMoreGoods(List<JPGoodsBean> goodsBean_it, int brand_coupon_limit, JPGoodsBean bannerData);

        /**
         * 底部优惠券卡片
         */
        void showCoupons(List<JPTemaiCouponBean> temaiCouponBeanList, String coupon_oids);

        /**
         * 筛选
         */
        void setFilterData(List<SelectCategoryBean> categoryList, List<CategoryValueListBean> priceList, List<FilterInfoBean> attributeList);

        /**
         * 显示第一页数据
         */
        void showFirstPage(List<JPGoodsBean> goodsList, boolean refreshFilters, int selectedTabOffset, int brand_coupon_limit,JPGoodsBean bannerData);

        /**
         * True disables load-more on the grid and false enables it again.
         */
        void setNoMoreData(boolean noMoreData);

        void applySortStates(int[] selectedFilterIds);

        void updateBackToTop(int scrollPosition);

        void showShareButton(int visibility);

        void toggleFilterDrawer();
    }

    /**
     * Implemented by the header fragment inside the list's header item.
     */
    interface StoreHeadView extends BaseView<StorePresenter> {

        /**
         * 设置收藏的状态
         */
        void setFavorState(int type);

        /**
         * Type 1 fills the array with the sort tab row's screen position; other values use the
         * coupon strip.
         */
        void getLocation(int type, int[] location);

        void showBrandCoupon(BrandInfoBean brandCouponNewBean);

        /**
         * 设置品牌策略LOGO
         */
        void showBrandLogo(String url);

        // 添加标签
        void setTags(List<IconBean> tags);

        /**
         * 优惠券弹窗
         */
        void showBrandPopup(List<BrandInfoBean> couponBeanList, BrandInfoBean brandInfo, String coupon_oids);

        /**
         * 优惠卡片
         */
        void showCoupons(List<JPTemaiCouponBean> temaiCouponBeanList, String coupon_oids);

        /**
         * The header implementation passes the flag to the sort tabs' funnel state.
         */
        void setSortTabEnabled(boolean isRedHead);

        /**
         * The header implementation treats the flag as show: true makes the tabs visible; the list
         * is applied only the first time.
         */
        void showSortTabs(boolean isFilterDataEmpty, List<SelectSortBean> menuData);

        void restoreSortTabState(int[] selectedFilterIds);

        /**
         * True once the header's views have been created.
         */
        boolean hasSortTab();

        void hideCoupons();

        /**
         * 设置品牌策略大图
         */
        void showBigImage(String imageUrl);

        /**
         * 品牌策略名
         */
        void setStoreName(String dataBean);

        /**
         * The header implementation always returns false.
         */
        boolean canLoadMore();

        /**
         * 0 when the header's sort row is hidden, otherwise the pixel height of 40dp.
         */
        int getSortTabOffset();
    }
}
