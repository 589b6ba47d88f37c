/*
 * Drives a cart goods list that can be sorted, filtered and searched, fetching pages through
 * CouponTaskLoader and a coupon tip through a second request. Most entry points store the user's
 * choice in a selection field and then call loadGoodsPage, which sends every selection field plus
 * pageNumber. One reusable callback reads the response, rebuilds or keeps the sort and filter
 * bars, shows or appends goods, and advances pageNumber. While the previous goods task is
 * unfinished, a new request is dropped, but the selection fields are already updated, so they
 * apply to the next request.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.text.TextUtils;
import android.view.View;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.shoppingcart.bean.GoodsListPage;
import com.pelvolin.ui.shoppingcart.bean.IconTipBean;
import com.pelvolin.ui.shoppingcart.presenter.CouponTaskLoader;

import java.util.List;

public class CartFilterPresenter implements CartFilterContract.FilterPresenter {
    private CartFilterContract.FilterView view;
    private GoodsListPage filterData;
    private MyAsyncTask goodsTask;
    private MyAsyncTask couponTask;
    /**
     * Sent as the sort parameter. On a first page that rebuilds the bars it is replaced with the
     * defaults from sortList; selectSort sets it from the user's choice.
     */
    private int selectedSortIndex;
    /**
     * Keeps the buy-tips header from being shown more than once in this presenter's lifetime.
     */
    private boolean headerShown = false;
    private LayoutCallback goodsHandler;
    private BaseCallback couponHandler;
    private String cartSource;
    /**
     * Set by searchKeyword so the next first page rebuilds the sort and filter bars. It is cleared
     * only after a first page that has goods.
     */
    private boolean keywordChanged;
    private boolean headerVisible = true;
    /**
     * Cached so the coupon can be shown again when the bars are kept or a response has no goods.
     */
    private IconTipBean couponInfo;
    /**
     * Page index starting at 1, reset only by an isInit request and incremented after each code
     * 1000 response whose data is present.
     */
    private int pageNumber = 1;
    private String selectedGoodsType;
    private String selectedFilterValues;
    private String selectedAttributeId;
    private String selectedCategoryIds;
    private String keyword;
    private List<CateBean> categories;
    /**
     * Marks that the next response follows a sort or filter change. It chooses the statistics
     * label, stops the bars from being rebuilt, and is cleared after a successful page.
     */
    private boolean filterChanged;

    public CartFilterPresenter(CartFilterContract.FilterView view, String cartSource) {
        this.view = view;
        this.cartSource = cartSource;
    }

    @Override
    public void start() {
    }

    @Override
    public void load() {
        // Does not reset pageNumber, so it requests whatever page is current (1 before anything
        // has loaded) behind layer 0.
        loadGoodsPage(true, false, false);
    }

    @Override
    public void reload() {
        // Same as load, but first resets pageNumber to 1 and turns on the handler's switch layer.
        loadGoodsPage(true, false, true);
    }

    @Override
    public void loadMore() {
        // Requests the current pageNumber with no layer change or overlay.
        loadGoodsPage(false, false, false);
    }

    /**
     * showEmptyView switches the content to layer 0; otherwise showView puts overlay 0 on top.
     * isInit restarts from page 1.
     */
    private void loadGoodsPage(boolean showEmptyView, boolean showView, boolean isInit) {
        if (goodsTask == null || goodsTask.isFinish()) {
            if (showEmptyView)
                view.getContent().setViewLayer(0);
            else if (showView)
                view.getContent().showOverlay(0);
            if (goodsHandler == null) {
                // Created once and reused. It reads pageNumber and the flags when the response
                // arrives, not when the request was sent.
                goodsHandler = new LayoutCallback(view.getContent()) {

                    @Override
                    public void handleResponse(String code, MapBean result) {

                        // When the base callback's handleCode() returns true, this handler only
                        // adds the empty view for a first page.
                        if (handleCode()) {
                            if (pageNumber == 1)
                                view.showEmpty();

                        } else {
                            if ("400".equals(code)) {
                                // 没有商品
                                if (filterChanged) {
                                    // Statistics label "0" here versus "1" in the code 1000 branch
                                    // tells whether a filter change returned goods.
                                    StatistFacade.logEventWithLabel("click_screen_sure", "0");
                                }
                                if (filterData != null && filterData.sortList != null)
                                    view.showCategories();
                                if (couponInfo != null)
                                    view.showCoupon(couponInfo);
                                handleEmpty();
                                // Pushes the header layer down 122dp while the categories and
                                // coupon bar stay on screen; other empty cases reset the padding
                                // to 0.
                                setHeaderPadding(MiscUtils.dpToPx(122.0F));

                            } else if ("1000".equals(code)) {
                                if (filterChanged) {
                                    StatistFacade.logEventWithLabel("click_screen_sure", "1");
                                }
                                // 还有商品
                                if (pageNumber == 1) {
                                    // A first page replaces filterData entirely. Later pages copy
                                    // only goodsList and hasMorePage, so sortList, aggs and
                                    // buyTips keep the first page's values.
                                    filterData = (GoodsListPage) result.getOfType("data");
                                } else {
                                    GoodsListPage goodsListPage = (GoodsListPage) result.getOfType("data");
                                    // A later page without data is treated as an error, and
                                    // pageNumber is not advanced, so the next loadMore asks for
                                    // the same page.
                                    if (goodsListPage == null) {
                                        handleError();
                                        return;
                                    }
                                    filterData.goodsList = goodsListPage.goodsList;
                                    filterData.hasMorePage = goodsListPage.hasMorePage;
                                }

                                if (filterData != null) {
                                    // Load-more stays off while the page is applied and is turned
                                    // back on below only when hasMorePage equals 1.
                                    view.setLoadMoreEnabled(false);
                                    if (pageNumber == 1) {
                                        // the sort and filter bars are rebuilt unless only the filter changed
                                        if (((!filterChanged && selectedSortIndex == 0) || keywordChanged)) {
                                            if (filterData.sortList != null) {
                                                // Replaces any earlier sort index with the one
                                                // SortUtils derives from the server's default
                                                // values.
                                                selectedSortIndex = SortUtils.sumDefaultValues(filterData.sortList);
                                                view.showSortOptions(filterData.sortList);
                                            } else {
                                                view.showSortOptions(null);
                                            }
                                            if (filterData.aggs != null) {
                                                // Kept for getCategories; the view gets cat_threeid,
                                                // attribute_list and goods_type.
                                                categories = filterData.aggs.tcat;
                                                view.showFilters(filterData.aggs.cat_threeid, filterData.aggs.attribute_list, filterData.aggs.goods_type);
                                            }
                                        } else {
                                            // The bars stay as built; only the categories and the
                                            // cached coupon are shown again.
                                            if (filterData.sortList != null)
                                                view.showCategories();
                                            if (couponInfo != null)
                                                view.showCoupon(couponInfo);
                                        }
                                        if (filterData.goodsList != null && !filterData.goodsList.isEmpty()) {
                                            // The header appears only if it is allowed and buyTips
                                            // is non-empty, and only on the first such page.
                                            if (headerVisible && !TextUtils.isEmpty(filterData.buyTips)) {
                                                if (!headerShown) {
                                                    headerShown = true;
                                                    view.showHeaderText(filterData.buyTips);
                                                }
                                            }
                                            view.showGoods(filterData.goodsList);
                                            iContentLayout.setViewLayer(1);
                                            // The coupon is refreshed after every first page that
                                            // has goods. keywordChanged is cleared only here, so a
                                            // keyword with no results rebuilds the bars again on
                                            // the next first page.
                                            loadCoupon();
                                            keywordChanged = false;
                                        } else {
                                            view.showEmpty();
                                            handleEmpty();
                                        }
                                    } else {
                                        // filterData.goodsList now holds only this latest page,
                                        // which is what the view appends.
                                        view.appendGoods(filterData.goodsList);
                                        iContentLayout.setViewLayer(1);
                                    }
                                    // Undoes the switch layer that an isInit request turned on.
                                    setSwitchLayer(false);
                                    if (filterData.hasMorePage == 1) {
                                        view.setLoadMoreEnabled(true);
                                    }
                                    filterChanged = false;
                                    // Also reached when a first page came back with no goods, so
                                    // pageNumber still moves on to 2 in that case.
                                    pageNumber++;
                                } else {
                                    view.showEmpty();
                                    handleEmpty();
                                    setHeaderPadding(0);

                                }

                            } else if ("2002".equals(code)) {
                                view.showEmpty();
                                handleEmpty();
                                setHeaderPadding(0);
                            } else {
                                // Any other code goes to the base error handling, and a first page
                                // also gets the empty view.
                                handleError();
                                if (pageNumber == 1)
                                    view.showEmpty();
                            }
                        }
                    }
                };
            }
            // Applied before the request so it is sent with page 1. For example, a sort change
            // after three pages moves pageNumber from 4 back to 1.
            if (isInit) {
                goodsHandler.setSwitchLayer(true);
                pageNumber = 1;
            }
            // The sort index and page go out as strings. Selection fields that were never set are
            // passed as null; after a keyword search they are "".
            goodsTask = CouponTaskLoader.loadCouponList(goodsHandler, cartSource, selectedGoodsType, selectedAttributeId,
                    keyword, selectedFilterValues, String.valueOf(selectedSortIndex),
                    String.valueOf(pageNumber), selectedCategoryIds);
        }
    }

    private void setHeaderPadding(int top) {
        // Layer 2 of the content layout holds the header; nothing happens when that layer has no
        // view.
        View header = view.getContent().getLayerView(2);
        if (header != null)
            header.setPadding(0, top, 0, 0);
    }

    @Override
    public void loadCoupon() {
        // Guarded like the goods request. Only code 1000 with a non-null coupon_info updates the
        // cache and the view; every other response is ignored.
        if (couponTask == null || couponTask.isFinish()) {
            if (couponHandler == null) {
                couponHandler = new BaseCallback() {
                    @Override
                    public void handleResponse(String code, MapBean rs) {
                        if ("1000".equals(code)) {
                            IconTipBean coupon = (IconTipBean) rs.getOfType("coupon_info");
                            if (coupon != null) {
                                couponInfo = coupon;
                                view.showCoupon(coupon);
                            }
                        }
                    }
                };

            }
            couponTask = CouponTaskLoader.loadActivityInfo(cartSource, couponHandler);
        }
    }

    @Override
    public void selectSort(int[] sortArray, int sortCode) {
        // Ignored until a page has loaded, because the index is computed against
        // filterData.sortList.
        if (filterData != null) {
            // Codes in either group only notify the view; there is no reload and selectedSortIndex
            // stays as it was.
            if (SortUtils.isSortCodeGroup1(sortArray, sortCode)) {
                view.onSortGroup1Selected();
            } else if (SortUtils.isSortCodeGroup2(sortArray, sortCode)) {
                view.onSortGroup2Selected();
            } else {
                selectedSortIndex = SortUtils.sumSelectedValues(sortArray, filterData.sortList);
                // Because filterChanged is set, the reloaded first page keeps the existing bars
                // instead of rebuilding them.
                filterChanged = true;
                loadGoodsPage(false, true, true);
            }
        }
    }

    @Override
    public void applyFilter(int[] categoryIndexes, List<String> attrValues, String galleryType, List<String> filterValues) {
        // Category indexes become one range string; the attribute and filter lists are joined with
        // commas.
        selectedCategoryIds = GoodsListUtils.formatRange(categoryIndexes);
        selectedAttributeId = GoodsListUtils.joinWithComma(attrValues);
        selectedGoodsType = galleryType;
        selectedFilterValues = GoodsListUtils.joinWithComma(filterValues);
        filterChanged = true;
        loadGoodsPage(false, true, true);
    }

    @Override
    public void selectAttribute(String attributeId) {
        // Replaces only the attribute id; the other filter fields keep their last values.
        selectedAttributeId = attributeId;
        filterChanged = true;
        loadGoodsPage(false, true, true);
    }

    @Override
    public boolean isRequestFilterAggs() {
        // Compared as the string "1", and false when no page has loaded yet.
        return filterData != null && "1".equals(filterData.requestFilterAggs);
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void searchKeyword(String keyword) {
        // A new keyword clears every filter field to "" but keeps selectedSortIndex. It sets
        // keywordChanged instead of filterChanged, so the bars are rebuilt for the new results.
        this.keyword = keyword;
        keywordChanged = true;
        selectedCategoryIds = "";
        selectedAttributeId = "";
        selectedGoodsType = "";
        selectedFilterValues = "";
        loadGoodsPage(false, true, true);
    }

    @Override
    public List<CateBean> getCategories() {
        return categories;
    }

    @Override
    public void setHeaderVisible(boolean headerVisible) {
        // Only affects later first pages, and only while the header has not been shown yet.
        this.headerVisible = headerVisible;
    }
}
