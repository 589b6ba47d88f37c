/*
 * Drives a store detail screen: it loads the store's goods page by page, fills a header view and a
 * list view with the result, and handles favourites, coupons, sorting, filtering and sharing. Data
 * flows from loadStore through GoodsListLoader2 into PageResponseHandler, which updates both views
 * and may start a coupon request. Fields such as storeDetail, pageNum, sortIndex and filtering are
 * shared by the request paths and the response handler, so each page response builds on the
 * previous one. Actions that need a login are remembered and replayed when a UserBean event
 * arrives. The constructor registers with three event buses, so release must be called to
 * unregister and cancel tasks.
 */
package com.pelvolin.ui.goodslist.gui.store;

import android.text.TextUtils;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.CommonCouponBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.StoreListDetailBean;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader2;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.GoodsRequestTasks;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.pintuan.mvp.BrandListCallback;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.webview.manager.ShareManager;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class StoreDetailPresenter implements StoreContract.StorePresenter {
    private StoreContract.StoreHeadView view;
    private StoreContract.StoreListView listView;
    private BrandListCallback couponsView;
    private String sourceFrom;
    /**
     * Number of the next page to request; reset to 1 on reloads and incremented after each
     * successful response.
     */
    private int pageNum;
    private String categoryId;
    private String sortIds;
    private String attrIds;
    private String extraFilters;
    /**
     * Sort value sent with each list request; set once from the server's default sort entries, or
     * summed from the tabs the user selects.
     */
    private int sortIndex;
    /**
     * True while a sort or filter request is outstanding; loadNextPage does nothing while it is
     * set, and it is cleared only by a successful response.
     */
    private boolean filtering;
    private String storeId;
    /**
     * Clone of the first page's data; later pages overwrite only its goods and has_more_page, so
     * goods always holds just the most recent page.
     */
    private StoreListDetailBean storeDetail;
    private MyAsyncTask listTask;
    private MyAsyncTask couponTask;
    private BaseCallback couponCallback;
    private MyAsyncTask brandTask;
    private BaseCallback brandCallback;
    private MyAsyncTask cancelFavorTask;
    private MyAsyncTask addFavorTask;
    private FavorCallback cancelFavorCallback;
    private FavorCallback addFavorCallback;
    /**
     * Set when a favourite or coupon action is started while logged out, so updateLoginUI can
     * replay it after login.
     */
    private boolean pendingFavorAction;
    private boolean pendingBrandAction;
    private CommonCouponBean couponData;
    /**
     * Ensures the store-entry analytics event is tracked only for the first page response that
     * carries data.
     */
    private boolean firstEnter = true;

    private BrandInfoBean brandInfo;
    private PageResponseHandler pageHandler;
    /**
     * Records whether the last first-page response showed the empty state; finishLoading is
     * skipped while it is true.
     */
    private boolean isEmpty;

    /**
     * Both views receive this presenter, and the presenter subscribes to three event buses, which
     * release later undoes.
     */
    public StoreDetailPresenter(String storeId, String sourceFrom,
                                StoreContract.StoreHeadView view,
                                StoreContract.StoreListView listView) {
        this.view = view;
        this.listView = listView;
        this.sourceFrom = sourceFrom;
        pageNum = 1;
        this.storeId = storeId;
        this.listView.setPresenter(this);
        this.view.setPresenter(this);
        EventBusManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        ShareManager.getInstance().register(this);
    }

    /**
     * The callback is created once and reused; onLoaded moves the view to state 0, success to
     * state 3 (not favourite), and failure re-reads the stored favourite flag, 2 if favourite,
     * otherwise 3.
     */
    private void cancelFavorStore(String id) {
        if (cancelFavorCallback == null) {
            cancelFavorCallback = new FavorCallback() {
                @Override
                public void onLoaded() {
                    view.setFavorState(0);
                }

                @Override
                public void onSucceed(String msg) {
                    ToastUtil.showShortToast(msg);
                    view.setFavorState(3);
                }

                @Override
                public void onFailure() {
                    // storeDetail is read here, so this callback relies on a first page having
                    // been loaded before the request was made.
                    view.setFavorState(FavorManager.isStoreFavorite(AppEngine.getApplication(), storeDetail.store.getId()) ? 2 : 3);
                }
            };
        }
        cancelFavorTask = FavorManager.requestCancelFavorStore(id, cancelFavorCallback);
    }

    /**
     * Mirrors cancelFavorStore, except that success sets state 2, the favourite state.
     */
    private void addFavorStore(String id) {
        if (addFavorCallback == null) {
            addFavorCallback = new FavorCallback() {
                @Override
                public void onLoaded() {
                    view.setFavorState(0);
                }

                @Override
                public void onSucceed(String msg) {
                    ToastUtil.showShortToast(msg);
                    view.setFavorState(2);
                }

                @Override
                public void onFailure() {
                    view.setFavorState(FavorManager.isStoreFavorite(AppEngine.getApplication(), storeDetail.store.getId()) ? 2 : 3);
                }
            };
        }
        addFavorTask = FavorManager.requestAddFavorStore(id, addFavorCallback);
    }

    /**
     * Unregisters from all buses and cancels every task so no callback reaches the views after the
     * screen is gone.
     */
    @Override
    public void release() {
        EventBusManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        ShareManager.getInstance().unRegister(this);
        // Despite its name, this call cancels the coupon task.
        cancelListTask();
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (brandTask != null) {
            brandTask.cancel(true);
            brandTask = null;
        }
        if (cancelFavorTask != null) {
            cancelFavorTask.cancel(true);
            cancelFavorTask = null;
        }
        if (addFavorTask != null) {
            addFavorTask.cancel(true);
            addFavorTask = null;
        }
    }

    /**
     * Handles every list response; it is bound to the list view's content layout, and setViewLayer
     * on that layout switches what the layout shows.
     */
    class PageResponseHandler extends LayoutCallback {

        public PageResponseHandler(ContentLayout2 contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean result) {
            // The list's refresh indicator is stopped with the page number as it was requested,
            // before pageNum is incremented further down.
            listView.onRefreshDone(pageNum);
            if (handleCode()) {

            } else if ("400".equals(code)) {
                // When this response answers a sort or filter request, the filter-confirm event is
                // logged with label "0" here and "1" for a data response.
                if (filtering) {
                    //筛选确定
                    StatistFacade.logEventWithLabel("click_screen_sure", "0");
                }
                isEmpty = true;
                iContentLayout.setViewLayer(1);
                listView.showEmpty(result.getMsg(), true);
            } else if ("1000".equals(code)) {
                if (filtering) {
                    //筛选确定
                    StatistFacade.logEventWithLabel("click_screen_sure", "1");
                }
                // Page 1 replaces storeDetail with a clone of the parsed data; the else branch
                // assumes storeDetail already exists from an earlier page.
                if (pageNum == 1) {
                    StoreListDetailBean bean = result.getOfType("data");
                    if (firstEnter && bean != null) {
                        firstEnter = false;
                        ZhugeManager.trackEventWithJson("进入店铺页", bean.zg_json);
                    }
                    storeDetail = bean != null ? bean.clone() : null;
                } else {
                    StoreListDetailBean bean = result.getOfType("data");
                    storeDetail.goods = bean.goods;
                    storeDetail.has_more_page = bean.has_more_page;
                }
                if (storeDetail != null) {
                    listView.setNoMoreData(false);
                    if (pageNum == 1) {
                        view.setStoreName(storeDetail.store.getTitle());
                        view.showBrandLogo(storeDetail.store.getIcon());
                        view.showBrandLogo(storeDetail.store.getLogo());
                        view.showBigImage(storeDetail.store.getBg_img());
                        // The header receives the full coupon list, while the list view receives
                        // only the first coupon; the size check keeps subList(0,1) in range.
                        if (storeDetail.brand != null && storeDetail.brand.coupon_data != null && storeDetail.brand.coupon_data.size() > 0) {
                            view.showCoupons(storeDetail.brand.coupon_data, storeDetail.brand.mkt_declaration);
                            listView.showCoupons(storeDetail.brand.coupon_data.subList(0,1),storeDetail.brand.mkt_declaration);
                        } else {
                            view.hideCoupons();
                        }
                        // Sort tabs and filter data are built only on an unfiltered first load;
                        // once sortIndex is nonzero, later page-1 reloads keep the user's tabs.
                        if (!filtering && sortIndex == 0) {
                            if (storeDetail.msort != null) {
                                // SortUtils.sumDefaultValues derives the sort value from the
                                // server's msort entries, and it is sent with every following
                                // request.
                                sortIndex = SortUtils.sumDefaultValues(storeDetail.msort);
                                view.showSortTabs(storeDetail.msort.size() > 0, storeDetail.msort);
                                listView.setSortTabs(storeDetail.msort);
                            } else {
                                view.showSortTabs(false, null);
                                listView.setSortTabs((List) null);
                            }
                            if (storeDetail.aggs != null) {
                                listView.setFilterData(storeDetail.aggs.cat_threeid, storeDetail.aggs.attribute_list, storeDetail.aggs.goods_type);
                            }
                        }
                        // The favourite icon is taken from FavorManager's local record: 2 for
                        // favourite, 3 for not.
                        view.setFavorState(FavorManager.isStoreFavorite(AppEngine.getApplication(), storeDetail.store.getId()) ? 2 : 3);
                        // A first page with null or empty goods shows the empty state without a
                        // message; otherwise the goods are shown with the optional holder item at
                        // holder_pos.
                        if (storeDetail.goods == null || storeDetail.goods.isEmpty()) {
                            isEmpty = true;
                            listView.showEmpty("", false);
                        } else {
                            isEmpty = false;
                            JPGoodsBean holderGoods = result.getOfType("holder_goods");
                            int holderPos = result.getInt("holder_pos");
                            listView.showFirstPage(storeDetail.goods, filtering, view.getSortTabOffset(), holderPos, holderGoods);
                        }
                    } else {
                        JPGoodsBean holderGoods = result.getOfType("holder_goods");
                        int holderPos = result.getInt("holder_pos");
                        listView.showMoreGoods(storeDetail.goods, holderPos, holderGoods);
                    }
                    if (storeDetail.brand != null) {
                        JPShareViewBean share_info = storeDetail.brand.share_info;
                        // The share button is visible only when share_info exists and is_share
                        // equals 1.
                        listView.showShareButton((share_info == null || storeDetail.brand.is_share != 1) ? View.GONE : View.VISIBLE);
                        listView.updateBackToTop(storeDetail.brand.count);
                        // Coupons are fetched only on an unfiltered first page that names a coupon
                        // id, so sorting or paging does not re-request them.
                        if (pageNum == 1 && !filtering && !TextUtils.isEmpty(storeDetail.brand.req_coupons_id)) {
                            loadCoupons(storeDetail.brand.req_coupons_id);
                        }
                    }
                    iContentLayout.setViewLayer(1);
                    setSwitchLayer(false);
                    // A has_more_page of 1 marks the last page; loadNextPage also checks it and
                    // skips the request.
                    if (storeDetail.has_more_page == 1) {
                        listView.setNoMoreData(true);
                    }
                    // Clearing filtering and advancing pageNum here means a failed sort or filter
                    // request leaves filtering set and blocks paging until the next successful
                    // load.
                    filtering = false;
                    pageNum++;
                    if (!isEmpty)
                        listView.finishLoading();
                } else {
                    handleEmpty();
                }
            } else if ("2002".equals(code)) {
                handleEmpty();
            } else {
                handleError();
            }
        }


        @Override
        public void handleEmpty() {
            super.handleEmpty();
        }

        @Override
        public void handleError() {
            super.handleError();
        }

    }


    /**
     * Cancels only couponTask; loadStore calls it before each list request, so a pending coupon
     * response is dropped when the list reloads.
     */
    private void cancelListTask() {
        if (couponTask != null) {
            couponTask.cancel(true);
            couponTask = null;
        }
    }

    /**
     * Receives the login event; each pending flag is cleared before its action runs, so every
     * action replays at most once.
     */
    @Subscriber
    public void updateLoginUI(UserBean user) {
        if (pendingBrandAction) {
            pendingBrandAction = false;
            if (couponData != null && couponData.getInfo() != null) {
                loadBrand(couponData.getInfo().getIdList());
            }
        }
        // The view is put in state 1 before the add request, the same as in toggleFavorite.
        if (pendingFavorAction) {
            pendingFavorAction = false;
            if (storeDetail != null && storeDetail.store != null) {
                view.setFavorState(1);
                addFavorStore(storeDetail.store.getId());

            }
        }
    }

    @Override
    public void showBrandInfo(BrandInfoBean info, String spmSuffix) {
        loadBrand(info.getIdList());
    }

    @Override
    public void setCouponsView(BrandListCallback couponsView) {
        this.couponsView = couponsView;
    }

    /**
     * A null coupon or a coupon of type 1 opens the coupon popup; any other type fetches that
     * coupon's brand data, asking for a login first if needed.
     */
    public void onCouponClicked(BrandInfoBean couponBean) {
        if (couponBean != null && couponBean.getType() != 1) {
            loadBrandIfLoggedIn(couponBean);
        } else {
            applyCoupons();
        }
    }

    /**
     * The popup reads storeDetail.brand, so it is shown only after couponData has been loaded from
     * a store with brand data.
     */
    private void applyCoupons() {
        if (couponData != null) {
            BrandInfoBean info = couponData.getInfo();
            view.showBrandPopup(couponData.getCoupons(), info, storeDetail.brand.req_coupons_id);
        }
    }

    @Override
    public boolean isSortShowing() {
        return view.hasSortTab();
    }

    @Override
    public void setSortShowing(boolean isShow) {
        view.setSortTabEnabled(isShow);
    }

    @Override
    public boolean isFilterShowing() {
        return view.canLoadMore();
    }

    @Override
    public boolean hasSortOptions() {
        return storeDetail != null && storeDetail.msort != null && storeDetail.msort.size() > 0;
    }

    @Override
    public void applySortFilter(int tabIndex, int[] ids) {
        view.getLocation(tabIndex, ids);
    }

    @Override
    public void refreshFilters(int[] storeIds) {
        listView.applySortStates(storeIds);
    }

    @Override
    public void applyFilterIds(int[] filterIds) {
        view.restoreSortTabState(filterIds);
    }

    /**
     * Reloads from page 1 without a loading indicator; the argument is not used.
     */
    @Override
    public void refreshStore(boolean filtering) {
        loadStore(filtering, false, true);
    }

    /**
     * Ignored while a sort or filter request is outstanding; otherwise it either marks the list as
     * ended or requests pageNum without resetting it, e.g. page 2 after the first successful load.
     */
    @Override
    public void loadNextPage() {
        if (!filtering) {
            if (storeDetail != null && storeDetail.has_more_page == 1) {
                listView.setNoMoreData(true);
            } else {
                loadStore(false, false, false);
            }
        }
    }

    /**
     * A new request is made only when no coupon task exists or the previous one has finished;
     * otherwise the call is dropped.
     */
    private void loadCoupons(String req_coupons_id) {
        if (couponTask == null || MyAsyncTask.Status.FINISHED.equals(couponTask.getStatus())) {
            if (couponCallback == null) {
                couponCallback = new BaseCallback() {
                    @Override
                    public void handleResponse(String code, MapBean result) {
                        if (handleCode()) {
                        } else if ("1000".equals(code)) {
                            // A successful response stores the coupon data and its info, which
                            // applyCoupons and updateLoginUI read later.
                            couponData = result.getOfType("coupon");
                            brandInfo = couponData.getInfo();
                            if (brandInfo != null) {
                                view.showBrandCoupon(brandInfo);
                                if (couponsView != null) {
                                    couponsView.showBrandList(brandInfo.getStatus(), brandInfo.getStatus_txt(), couponData.getCoupons());
                                }
                            }
                        }
                    }
                };

            }
            couponTask = GoodsRequestTasks.loadCouponsAsync(req_coupons_id, couponCallback);
        }
    }

    /**
     * When logged out, the coupon is not remembered, only the flag; updateLoginUI then uses
     * couponData's info id instead.
     */
    public void loadBrandIfLoggedIn(BrandInfoBean couponBean) {
        String id = couponBean.getIdList();
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            loadBrand(id);
        } else {
            pendingBrandAction = true;
            Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
        }
    }

    /**
     * Shows a loading overlay, and the response hides it; unless handleCode() takes the response,
     * coupons are reloaded so their state reflects the new brand data.
     */
    private void loadBrand(String req_brands_id) {
        if (brandTask == null || MyAsyncTask.Status.FINISHED.equals(brandTask.getStatus())) {
            listView.getContent().showLoading(0);
            if (brandCallback == null) {
                brandCallback = new BaseCallback() {
                    @Override
                    public void handleResponse(String code, MapBean result) {
                        listView.getContent().hideLoading(0);
                        if (handleCode()) {
                            showMsg();
                        } else {
                            loadCoupons(storeDetail.brand.req_coupons_id);
                            showMsg();
                        }
                    }
                };
            }
            brandTask = GoodsRequestTasks.loadGoodsDetailAsync(req_brands_id, brandCallback);
        }
    }

    /**
     * Requires storeDetail to be loaded; when logged in, the view enters state 1 and the add or
     * cancel request is chosen from FavorManager's local record.
     */
    @Override
    public void toggleFavorite() {
        String id = storeDetail.store.getId();
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            view.setFavorState(1);
            if (!FavorManager.isStoreFavorite(AppEngine.getApplication(), id)) {
                //收藏
                ZhugeManager.track2("收藏", ZhugeManager.buildParams(new String[]{
                        "收藏类型", "店铺",
                        "收藏值", id,
                        "值名称", storeDetail.store.getTitle()
                }));
                StatistFacade.logEventWithLabel("click_branddetails_collection", id);
                addFavorStore(id);
            } else {
                //取消收藏
                StatistFacade.logEventWithLabel("click_branddetails_collection_cancel", id);
                cancelFavorStore(id);
            }
        } else {
            // The favourite add is replayed by updateLoginUI once login completes.
            pendingFavorAction = true;
            Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
            StatistFacade.logEventWithLabel("click_branddetails_collection", "");
        }
    }

    /**
     * Shares the brand's share_info once data is loaded; before that, the app itself is shared.
     */
    @Override
    public void shareStore() {
        if (storeDetail != null) {
            JPShareManager.startShareActivity(storeDetail.brand.share_info, 7, null, null);
        } else {
            JPShareManager.shareApp();
        }
    }

    /**
     * Does nothing until store data exists, because sort values are computed from
     * storeDetail.msort.
     */
    @Override
    public void onSortSelected(int[] permUrlArr, int checkedId) {
        if (storeDetail != null) {
            // A tab that SortUtils.isSortCodeGroup1 matches opens the filter drawer instead of
            // reloading.
            if (SortUtils.isSortCodeGroup1(permUrlArr, checkedId)) {
                listView.toggleFilterDrawer();
            } else {
                // Selected tabs are summed into the new sort value, and the list reloads from page
                // 1 with an overlay.
                sortIndex = SortUtils.sumSelectedValues(permUrlArr, storeDetail.msort);
                filtering = true;
                loadStore(false, true, true);
            }
        }
    }

    /**
     * Each selection list is joined with commas into the request parameters, then the list reloads
     * from page 1 as a filter request.
     */
    @Override
    public void onFiltersChanged(int[] selectedFilters, List<String> attrList, String cate3ids, List<String> catidlist) {
        sortIds = GoodsListUtils.joinWithComma(selectedFilters);
        attrIds = GoodsListUtils.joinWithComma(attrList);
        categoryId = cate3ids;
        extraFilters = GoodsListUtils.joinWithComma(catidlist);
        filtering = true;
        loadStore(false, true, true);
    }

    @Override
    public boolean hasFilterAggs() {
        return storeDetail != null && "1".equals(storeDetail.request_filter_aggs);
    }

    /**
     * Clears the replay flags only when the user is already logged in; when logged out they stay
     * set for updateLoginUI.
     */
    @Override
    public void clearPendingActions() {
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            pendingFavorAction = false;
            pendingBrandAction = false;
        }
    }

    /**
     * needViewLoading switches the content layout to layer 0, needLoading shows an overlay
     * instead, and reloadPage resets pageNum to 1; an empty id or "0" shows a toast and no
     * request.
     */
    private void loadStore(boolean needViewLoading, boolean needLoading, boolean reloadPage) {
        if (!TextUtils.isEmpty(storeId) && !storeId.equals("0")) {
            // A request is started only when no list task is running, so repeated scroll or tab
            // events during a load are dropped.
            if (listTask == null || MyAsyncTask.Status.FINISHED.equals(listTask.getStatus())) {
                if (needViewLoading) {
                    listView.getContent().setViewLayer(0);
                } else if (needLoading) {
                    listView.getContent().showLoading(0);
                }
                if (reloadPage) {
                    pageNum = 1;
                }
                cancelListTask();
                if (pageHandler == null) {
                    // The handler is created once and reused for every page request.
                    pageHandler = new PageResponseHandler(listView.getContent());
                }

                listTask = GoodsListLoader2.loadGoodsList(storeId, sourceFrom, pageNum, sortIndex, sortIds, attrIds, pageHandler,
                        categoryId, extraFilters);
            }
        } else {
            ToastUtil.showShortToast("店铺不存在，请稍候重试!");
        }
    }

    /**
     * The first load uses the full-view loading layer and starts from page 1.
     */
    @Override
    public void start() {
        loadStore(true, false, true);
    }

}
