/*
 * Coordinates a brand goods page between a header view and a list view. It loads pages of goods
 * through GoodsRequestTasks, keeps the first page's response in brandData, and hands its parts
 * (store header, coupons, sort tabs, filters, floor tabs, semi-purchase banner) to the two views.
 * Later pages only replace the goods lists and the more-page flag in brandData. Coupon requests
 * run through a separate pair of tasks, and the coupon info response fills couponData, which
 * showCoupons and the login event reuse. The filter and sort fields persist and go into every
 * goods request, and page advances by one after each successful load.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import android.text.TextUtils;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.network.NetEngine;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.RemindUtils;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.CommonCouponBean;
import com.pelvolin.ui.goodslist.bean.FloorBarBean;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SemiPurchaseBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.GoodsRequestTasks;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.statist.PerformanceStatistic;
import com.pelvolin.ui.webview.manager.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BrandDetailPresenter implements BrandContract.BrandPresenter {
    private BrandContract.BrandHeadView brandView;
    private BrandContract.BrandListView listView;
    private com.pelvolin.ui.pintuan.mvp.BrandListCallback couponsView;
    /**
     * Set once the semi-purchase banner has been prepared and shown, so later page-1 loads skip
     * it.
     */
    private boolean semiPurchaseShown;
    /**
     * Guards PerformanceStatistic.pageRequest so only the first goods response is reported;
     * couponPerfReported does the same for coupon info responses.
     */
    private boolean performanceReported = false;
    private boolean couponPerfReported = false;
    private MyAsyncTask goodsTask, spareTaskA, spareTaskB;
    private MyAsyncTask couponTask,couponInfoTask;
    /**
     * The filter fields stay null until onFilterApplied sets them, and are then sent unchanged
     * with every goods request; an empty or "0" shopId blocks all goods loading.
     */
    private String brandId, shopId, filterIds, filterTags,filterExtras,filterKeyword;
    /**
     * 1-based page sent with the goods request. It is reset to 1 for a fresh load and incremented
     * after each successful load, so between requests it holds the next page to fetch.
     */
    private int page;
    /**
     * Combined sort code. On an unfiltered page 1 it becomes the sum of the tabs' default values,
     * and a sort tab click replaces it with the sum of the selected values. A nonzero value keeps
     * later page-1 responses from redrawing the header.
     */
    private int sortIndex;
    /**
     * True while a reload caused by a filter or sort change is pending. It picks the
     * click_screen_sure label, stops sort tabs being rebuilt, is passed to insertGoodsPage and
     * blocks refreshData. It is cleared only after a load that yields brand data.
     */
    private boolean filterChanged;
    private boolean firstEnter = true;
    private BaseCallback couponCallback,couponInfoCallback;
    private BrandListCallback goodsCallback;
    /**
     * Page model, null until the first page arrives: a clone of the page-1 response, or the
     * response itself if cloning fails, with later pages merged into it.
     */
    private JPBrandGoodsListBean brandData;
    private FavorCallback remindCallback, collectCallback;
    /**
     * Set when a coupon request sent the user to login. The UserBean event then retries the coupon
     * fetch, and onPageResume clears it when the user is logged in.
     */
    private boolean pendingLogin;
    /**
     * Last coupon info response. It is read by showCoupons and by the login retry.
     */
    private CommonCouponBean couponData;


    /**
     * 构造品牌页
     */
    public BrandDetailPresenter(String shopId, String brandId, BrandContract.BrandHeadView brandHeadView, BrandContract.BrandListView brandListView) {
        // Both views get this presenter before any load starts, and page starts at 1.
        this.brandView = brandHeadView;
        this.listView = brandListView;
        this.brandId = brandId;
        this.page = 1;
        this.shopId = shopId;
        listView.setPresenter(this);
        brandView.setPresenter(this);
        // These three registrations deliver the @Subscriber methods below; onPullRefresh undoes
        // all of them.
        EventBusManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        ShareManager.getInstance().register(this);
    }

    @Override
    public void showBrandInfo(BrandInfoBean bean, String brandNo) {
        // Only the bean's coupon id list is used; brandNo is not read.
        fetchCoupon(bean.getIdList());
    }

    /**
     * Cancels and clears only couponInfoTask. loadGoods calls it before each goods request, so a
     * pending coupon info response cannot arrive after new goods.
     */
    private void cancelGoodsTask() {
        if (couponInfoTask!= null) {
            couponInfoTask.cancel(true);
            couponInfoTask = null;
        }
    }

    @Override
    public void setCouponsView(com.pelvolin.ui.pintuan.mvp.BrandListCallback couponsView) {
        this.couponsView = couponsView;
    }

    /**
     * Joins each non-empty server_jsonstr with commas and logs the result as one raw event; for
     * example, entries "a", "", "b" give "a,b". Nothing is logged for a null or empty list or when
     * every entry is blank.
     */
    public void reportFloorBar(List<FloorBarBean> floorbar) {
        if (floorbar == null || floorbar.isEmpty()
                ){
            return;
        }
        String zg_json_text = "";
        StringBuilder hotspotsBuilder = new StringBuilder();
        for (int i = 0; i < floorbar.size(); i++) {
            if (!TextUtils.isEmpty(floorbar.get(i).server_jsonstr)) {
                if (hotspotsBuilder.length() > 0)
                    hotspotsBuilder.append(",");
                hotspotsBuilder.append(floorbar.get(i).server_jsonstr);
            }
        }

        if (!TextUtils.isEmpty(hotspotsBuilder)) {
            zg_json_text = hotspotsBuilder.toString();
            StatistFacade.logRawEvent("", zg_json_text);
        }
    }

    /**
     * Same join as reportFloorBar, over the hotspots' bi_params. It returns early when the bean or
     * its hotspot list is null or empty.
     */
    public void reportSemiPurchase(SemiPurchaseBean semiPurchaseBean) {
        if (semiPurchaseBean == null) {
            return;
        }
        List<SemiPurchaseBean.HotspotsBean> hotspots = semiPurchaseBean.getHotspots();
        if (hotspots == null || hotspots.isEmpty()
                ) {
            return;
        }
        String zg_json_text = "";
        StringBuilder hotspotsBuilder = new StringBuilder();
        for (int i = 0; i < hotspots.size(); i++) {
            if (!TextUtils.isEmpty(hotspots.get(i).getBi_params())) {
                if (hotspotsBuilder.length() > 0)
                    hotspotsBuilder.append(",");
                hotspotsBuilder.append(hotspots.get(i).getBi_params());
            }
        }

        if (!TextUtils.isEmpty(hotspotsBuilder)) {
            zg_json_text = hotspotsBuilder.toString();
            StatistFacade.logRawEvent("", zg_json_text);
        }
    }

    /**
     * Only for a logged-in user: feeds the unpaid count held by ReadCountMessageManager into
     * onStoreClick. It runs after every status-1000 goods response.
     */
    private void refreshNopayCount() {
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            onStoreClick(ReadCountMessageManager.getInstance().getNopaynumber());
        }
    }

    // ==========================================================
    // 对外接口
    // ==========================================================
    @Override
    public void onStoreClick(String unsendnum) {
        // A numeric count above zero sets page count 0, and anything else sets 8; for example, "3"
        // gives 0 while "0", "" or "abc" give 8. parseInt runs only after MiscUtils.isNumeric
        // accepts the string.
        if (!TextUtils.isEmpty(unsendnum) && MiscUtils.isNumeric(unsendnum) && Integer.parseInt(unsendnum) > 0){
            listView.setPageCount(0);
        } else {
            listView.setPageCount(8);
        }
    }

    /**
     * Does nothing until a coupon info response has set couponData. brandData is read without a
     * check, so a goods page must have loaded first.
     */
    public void showCoupons() {
        if (couponData != null) {
            brandView.showBrandFilter(couponData.getCoupons(), couponData.getInfo(),brandData.getReq_coupons_id());
        }
    }

    @Override
    public void onBrandCouponClick(BrandInfoBean couponBean) {
        // A null bean or type 1 only reopens the stored coupon list; any other type starts a
        // coupon request, which may first route through login.
        if (couponBean == null || couponBean.getType() == 1) {
            showCoupons();
        } else {
            requestCoupon(couponBean);
        }
    }

    @Override
    public boolean hasMoreGoods() {
        return brandView.isSortTabShown();
    }

    @Override
    public void setRefreshing(boolean refreshEnabled) {
        brandView.setSortTabEnabled(refreshEnabled);
    }

    @Override
    public void onPageDestroy() {
        brandView.updateSemiPurchasePosition();
    }

    @Override
    public void setFloorTabSelected(int position, boolean smooth) {
        listView.setTabSelected(position, smooth);
    }

    @Override
    public void setFloorExpanded(int position, boolean expanded) {
        brandView.setFloorTabState(position, expanded);
    }

    @Override
    public void onFloorShown() {
        listView.showEmptyView();
    }

    @Override
    public void onFloorHidden() {
        listView.hideEmptyView();
    }

    @Override
    public void onFloorTabClick(int position, String mark) {
        listView.showErrorMessage(position, mark);
    }

    @Override
    public boolean isFloorExpanded() {
        // True only when the page model's request_filter_aggs is exactly the string "1".
        return brandData != null && "1".equals(brandData.request_filter_aggs);
    }

    @Override
    public boolean isReady() {
        // Ready means a page has loaded with at least one sort tab.
        return brandData != null && brandData.getSortTabList() != null && brandData.getSortTabList().size() > 0;
    }

    @Override
    public void onLocationRequested(int target, int[] coords) {
        brandView.getViewLocation(target, coords);
    }

    @Override
    public void onSortLocationChanged(int[] result) {
        listView.showLocations(result);
    }

    @Override
    public void onSortPositionsReady(int[] result) {
        brandView.setSortLocations(result);
    }

    @Override
    public void setSortExpanded(boolean expanded) {
        // Always reloads from page 1. expanded chooses the full content layer (true) or no
        // indicator (false).
        loadGoods(expanded, false, true);
    }

    @Override
    public void refreshData() {
        // Does nothing while a filter or sort reload is pending. If the last response reported
        // more pages it only shows the loading footer. Otherwise it requests the current page
        // without a reset, which after a success is the page after the last one loaded.
        if (!filterChanged) {
            if (brandData != null && brandData.getHas_more_page() == 1) {
                listView.setLoadingVisible(true);
            } else {
                loadGoods(false, false, false);
            }
        }
    }

    @Override
    public void loadNextPage() {
        // Opens the store's jump URL when one is present; no goods request is made here.
        if (brandData != null && brandData.getStore() != null) {
            if (!TextUtils.isEmpty(brandData.getStore().getJump_url()))
                Controller.start(brandData.getStore().getJump_url());
        }
    }

    public void requestCoupon(BrandInfoBean couponBean) {
        String couponIds = couponBean.getIdList();
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        // A logged-out user is sent to login with pendingLogin set, so updateLoginUI can retry
        // with the last coupon info's id list.
        if (userPrefs.isLoggedIn()) {
            fetchCoupon(couponIds);
        } else {
            pendingLogin = true;
            Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
        }
    }

    @Override
    public void onFloorSwipeNext() {
        // Toggles the store favourite. brandData must be loaded, since the store id is read before
        // any check. When logged in, state 1 is shown at once, then an unfavourited store is
        // tracked and collected, while a favourited one is logged as a cancel and goes through
        // remindBrand. When logged out, an empty-label event is logged and login opens.
        final String storeId = brandData.getStore_id();
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        if (userPrefs.isLoggedIn()) {
            brandView.setFavorState(1);
            if (!FavorManager.isStoreFavorite(AppEngine.getApplication(), storeId)) {
                ZhugeManager.trackEventWithParams("收藏", ZhugeManager.buildParams(new String[]{"收藏类型", "专场",
                        "收藏值", storeId, "值名称", brandData.getShopTitle()}));
                StatistFacade.logEventWithLabel("click_branddetails_collection", storeId);
                collectBrand(storeId);
            } else {
                StatistFacade.logEventWithLabel("click_branddetails_collection_cancel", storeId);
                remindBrand(storeId);
            }
        } else {
            StatistFacade.logEventWithLabel("click_branddetails_collection", "");
            Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
        }
    }

    @Override
    public void onFloorSwipePrev() {
        // Shares the brand's share bean when a page has loaded, and otherwise falls back to
        // sharing the app.
        if (brandData != null)
            JPShareManager.startShareActivity(brandData.getBrandShareBean(), 5, null, null);
        else
            JPShareManager.shareApp();
    }

    @Override
    public void onSortTabSelected(int[] orderCfg, int selected) {
        if (brandData != null) {
            // Choices in the first sort code group only clear the shown goods. Any other choice
            // recomputes sortIndex from the selected values, marks a filter change and reloads
            // page 1 with the loading indicator.
            if (SortUtils.isSortCodeGroup1(orderCfg, selected)) {
                listView.clearGoods();
            } else {
                sortIndex = SortUtils.sumSelectedValues(orderCfg, brandData.getSortTabList());
                filterChanged = true;
                loadGoods(false, true, true);
            }
        }
    }

    @Override
    public void onFilterApplied(int[] priceRange, List<String> sizeList, String sorted, List<String> typeList) {
        // Each filter is turned into its request string and stored for every later goods request:
        // the price range goes through formatRange, and the size and type lists through
        // joinWithComma. Page 1 is then reloaded with the loading indicator.
        filterIds = GoodsListUtils.formatRange(priceRange);
        filterTags = GoodsListUtils.joinWithComma(sizeList);
        filterExtras= GoodsListUtils.joinWithComma(typeList);
        filterKeyword = sorted;
        filterChanged = true;
        loadGoods(false, true, true);
    }

    // ==========================================================
    // Lifecycle
    // ==========================================================
    @Override
    public void onPullRefresh() {
        // Unregisters from all three event sources, then cancels and nulls each task field, so no
        // later event or task response reaches the views through this presenter.
        EventBusManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        ShareManager.getInstance().unRegister(this);
        cancelGoodsTask();
        if (goodsTask != null) {
            goodsTask.cancel(true);
            goodsTask = null;
        }
        if (couponTask!= null){
            couponTask.cancel(true);
            couponTask = null;
        }
        if (spareTaskB != null) {
            spareTaskB.cancel(true);
            spareTaskB = null;
        }
        if (spareTaskA != null) {
            spareTaskA.cancel(true);
            spareTaskA = null;
        }
    }

    @Override
    public void onPageResume() {
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        // Clears pendingLogin once logged in. If this runs before the UserBean event,
        // updateLoginUI finds nothing pending and does not retry.
        if (userPrefs.isLoggedIn())
            pendingLogin = false;
    }

    @Override
    public void start() {
        // The first load uses the full content layer and starts from page 1.
        loadGoods(true, false, true);
    }

    // ==========================================================
    // UI更新监听器
    // ==========================================================
    @Subscriber
    public void updateLoginUI(UserBean param) {
        // Retries only when a coupon request was waiting for login. It uses the id list of the
        // last coupon info, and does nothing when none has arrived.
        if (pendingLogin) {
            pendingLogin = false;
            if (couponData!=null&& couponData.getInfo()!=null){
                fetchCoupon(couponData.getInfo().getIdList());
            }
        }
    }

    @Subscriber(tag = "brand_detail_event")
    public void updateUIFromPush(final String tag) {
        LogUtils.logWarning("jppush", "JPPush updateUIFromPush# tag=" + tag);
        // Reloads from page 1 with the full layer only when the loaded brand has not started yet;
        // the tag itself is only logged.
        if (isNotStarted()){
            setSortExpanded(true);
        }

    }

    private boolean isNotStarted() {
        // start_time is in seconds and is scaled to milliseconds before the server-time
        // comparison; for example, 5 becomes 5000. The result is false when no page is loaded.
        if (brandData != null && brandData.getStart_time() * 1000L > TimeUtil.getServerTimeMillis()){
            return true;
        } else {
            return false;
        }
    }

    // ==========================================================
    // Helpers
    // ==========================================================
    private void remindBrand(final String storeId) {
        // The callback is built before the request: success shows the message and sets favour
        // state 3, and onLoaded resets the state to 0. The share URL is resolved only when
        // non-empty, and is otherwise sent as an empty string.
        remindCallback = new FavorCallback() {

            @Override
            public void onSucceed(String msg) {
                ToastUtil.showShortToast(msg);
                brandView.setFavorState(3);
            }

            @Override
            public void onLoaded() {
                brandView.setFavorState(0);
            }
        };
        String shareUrl = "";
        if (brandData.getBrandShareBean() != null) {
            if (!TextUtils.isEmpty(brandData.getBrandShareBean().getShare_url()))
                shareUrl = NetEngine.resolveUrl(brandData.getBrandShareBean().getShare_url());
        }

        // The store id comes from brandData, and the sale start and end times are parsed to long.
        RemindUtils.getInstance().remind(listView.getHostActivity(), 2, brandData.getStore_id(), "",
                MiscUtils.toLong(brandData.getGs_start_time()), MiscUtils.toLong(brandData.getGs_end_time()),
                brandData.getShopTitle(), "", shareUrl, remindCallback);
    }

    /**
     * Same request as remindBrand; only the success state differs (2 instead of 3).
     */
    private void collectBrand(final String storeId) {
        collectCallback = new FavorCallback() {

            @Override
            public void onSucceed(String msg) {
                ToastUtil.showShortToast(msg);
                brandView.setFavorState(2);
            }

            @Override
            public void onLoaded() {
                brandView.setFavorState(0);
            }
        };
        String shareUrl = "";
        if (brandData.getBrandShareBean() != null) {
            if (!TextUtils.isEmpty(brandData.getBrandShareBean().getShare_url()))
                shareUrl = NetEngine.resolveUrl(brandData.getBrandShareBean().getShare_url());
        }

        RemindUtils.getInstance().remind(listView.getHostActivity(), 2, brandData.getStore_id(), "",
                MiscUtils.toLong(brandData.getGs_start_time()), MiscUtils.toLong(brandData.getGs_end_time()),
                brandData.getShopTitle(), "", shareUrl, collectCallback);
    }

    /**
     * Starts a coupon request only when none is running, so repeated clicks send one request. The
     * callback is created once and reused. Each response hides the loading view and then requests
     * coupon info with brandData's req_coupons_id, so the coupon data shown is refreshed after
     * every coupon response.
     */
    private void fetchCoupon(String leafCouponIdList) {
        if (couponTask == null || MyAsyncTask.Status.FINISHED.equals(couponTask.getStatus())) {
            listView.getContent().showLoading(0);
            if (couponCallback == null) {
                couponCallback = new BaseCallback() {

                    @Override
                    public void handleResponse(String status, MapBean data) {
                        listView.getContent().hideLoading(0);
                        fetchCouponInfo(brandData.getReq_coupons_id());
                        if (handleCode()) {
                            showMsg();
                        } else if ("1000".equals(status)) {
                            showMsg();
                        } else {
                            showMsg();
                        }
                    }
                };
            }
            StatistFacade.logEventWithLabel("click_branddetails_coupon",leafCouponIdList);
            couponTask = GoodsRequestTasks.loadGoodsDetailAsync(leafCouponIdList, couponCallback);
        }
    }

    private void fetchCouponInfo(String couponIds) {
        // Same one-at-a-time guard as fetchCoupon, but a new callback is made for each request.
        // Only status 1000, when handleCode does not take over, replaces couponData and pushes its
        // info to both views and to the optional coupons view. The data-filling timestamps wrap
        // this work.
        if (couponInfoTask == null || MyAsyncTask.Status.FINISHED.equals(couponInfoTask.getStatus())) {
            couponInfoCallback = new BaseCallback() {

                @Override
                public void handleResponse(String status, MapBean data) {
                    PerformanceStatistic.getInstance().setDataFillingStartTime();
                    if (!couponPerfReported) {
                        couponPerfReported = true;
                        PerformanceStatistic.getInstance().pageRequest(data);
                    }
                    if (!handleCode()) {
                        if ("1000".equals(status)) {
                            // couponData is replaced even when its info is null, so showCoupons
                            // still has the coupon list.
                            couponData = (CommonCouponBean) data.getOfType("coupon");
                            BrandInfoBean info = couponData.getInfo();
                            if (info != null) {
                                listView.showBrandInfo(info);
                                brandView.showSimpleCoupon(info);
                                if (couponsView!=null)
                                    couponsView.showBrandList(info.getStatus(),info.getStatus_txt(),couponData.getCoupons());
                            }
                        }
                    }
                    PerformanceStatistic.getInstance().setDataFillingEndTime();
                }
            };
            couponInfoTask = GoodsRequestTasks.loadCouponsAsync(couponIds, couponInfoCallback);
        }
    }

    /**
     * showLayer picks the full content layer and takes priority over showLoading, and resetPage
     * sets page to 1. A missing or "0" shopId shows a toast and sends nothing. While a goods
     * request is running the call is dropped. For example, onFilterApplied passes (false, true,
     * true): loading indicator, page 1.
     */
    private void loadGoods(final boolean showLayer, final boolean showLoading, final boolean resetPage) {
        if (TextUtils.isEmpty(shopId) || shopId.equals("0")) {
            ToastUtil.showShortToast("品牌不存在，请稍候重试!");
            return;
        }
        if (goodsTask == null || MyAsyncTask.Status.FINISHED.equals(goodsTask.getStatus())) {
            if (showLayer) {
                listView.getContent().setViewLayer(0);
            } else if (showLoading) {
                listView.getContent().showLoading(0);
            }
            if (resetPage) {
                page = 1;
            }
            cancelGoodsTask();
            if (goodsCallback == null) {
                // Created once and bound to the list's content layout, whose layer it switches
                // after each response.
                goodsCallback = new BrandListCallback(listView.getContent());
            }
            // Every stored sort and filter value goes with the request, so they keep applying
            // until changed.
            goodsTask = GoodsRequestTasks.loadPinpaiGoodsAsync(shopId, brandId, page, sortIndex, filterIds, filterTags, goodsCallback, filterKeyword,filterExtras);
        }
    }

    /**
     * Handles goods responses: 400 shows the returned goods with the server message, and 1000
     * fills or merges brandData and draws the page. 2002 shows the empty view, 2099 switches to
     * layer 2 with an optional bottom button, and any other status shows the error. If
     * handleCode() handles the response first, handling stops there.
     */
    class BrandListCallback extends LayoutCallback {

        public BrandListCallback(ContentLayout2 iContentLayout) {
            super(iContentLayout);
        }

        @Override
        public void handleResponse(String status, MapBean data) {
            PerformanceStatistic.getInstance().setDataFillingStartTime();
            if (!performanceReported) {
                performanceReported = true;
                PerformanceStatistic.getInstance().pageRequest(data);
            }
            listView.hideContent();
            if (handleCode()) {
                PerformanceStatistic.getInstance().setDataFillingEndTime();
                return;
            }
            if ("400".equals(status)) {
                if (filterChanged) {
                    StatistFacade.logEventWithLabel("click_screen_sure", "0");
                }
                iContentLayout.setViewLayer(1);
                List goodsList = (List) data.getOfType("goods");
                listView.showGoodsPage(goodsList, data.getMsg(), true);
            } else if ("1000".equals(status)) {
                if (filterChanged) {
                    StatistFacade.logEventWithLabel("click_screen_sure", "1");
                }
                // page still holds the number that was requested, since it only advances at the
                // end of a successful load, so page 1 means a fresh load.
                if (page == 1) {
                    JPBrandGoodsListBean brandGoodsListBean = (JPBrandGoodsListBean) data.getOfType("data");
                    if (firstEnter) {
                        firstEnter = false;
                        ZhugeManager.trackEventWithJson("进入专场页", brandGoodsListBean.getZg_json());
                    }

                    // The clone keeps brandData separate from the response bean; if cloning is
                    // unsupported, the bean itself is kept.
                    try {
                        brandData = brandGoodsListBean.clone();
                    } catch (CloneNotSupportedException e) {
                        brandData = brandGoodsListBean;
                    }

                } else {
                    // Later pages keep page 1's header data and replace only the goods lists and
                    // the more-page flag, so brandData from an earlier page 1 must exist.
                    JPBrandGoodsListBean brandGoodsListBean = (JPBrandGoodsListBean) data.getOfType("data");
                    brandData.setLists(brandGoodsListBean.getLists());
                    brandData.setGuessList(brandGoodsListBean.getGuessList());
                    brandData.setHas_more_page(brandGoodsListBean.getHas_more_page());
                }
                if (brandData != null) {
                    listView.showNoticeText(brandData.getHas_more_page() == 1, "查看更多惊喜");
                    listView.setLoadingVisible(false);

                    JPShareViewBean brandShareBean = brandData.getBrandShareBean();
                    // The share entry is shown only when is_share is 1, with the share icon, or 0
                    // when there is no share bean.
                    listView.showPageRange(brandData.getIs_share() == 1 ? View.VISIBLE : View.GONE, brandShareBean != null ? brandShareBean.getShare_icon() : 0);
                    if (page == 1) {
                        // Header parts are drawn only for a page 1 with sortIndex 0. Once
                        // sortIndex is nonzero, page-1 reloads redraw only the list.
                        if (sortIndex == 0){
                            brandView.setStoreNumber(brandData.getStoreNumberInfo());
                            brandView.showStoreHeader(brandData.getStore());
                            listView.setRefreshEnabled(brandData.getAll_brand_shop() == 1);
                            brandView.showMultiBlock(brandData.multi);

                            // Both an empty and a null description list reach the view as null.
                            if (brandData.getGlobal_desc() != null && brandData.getGlobal_desc().isEmpty()){
                                brandView.showDescribeArea(null,shopId);
                            } else {
                                brandView.showDescribeArea(brandData.getGlobal_desc(), shopId);
                            }

                            brandView.showZhekouText(brandData.isCouponEmpty(), brandData.getDiscount());
                            brandView.showCouponArea(!brandData.isCouponEmpty(), brandData.getCoupon_data(),brandData.getMarketingInfo());
                            listView.showCoupons(brandData.getCoupon_data(),brandData.getMarketingInfo());

                            if (brandData.aggs != null) {
                                listView.showFilterOptions(brandData.aggs.cat_threeid, brandData.aggs.attribute_list,brandData.aggs.goods_type);

                            }
                            brandView.showGoodsList(brandData.getHotGoodsList(), brandData.getFirstDoc(), brandData.getTailDoc());

                            // Sort tabs are rebuilt only for a load not caused by a filter or sort
                            // change, so the user's selection stays, and sortIndex takes the sum
                            // of the tab defaults.
                            if (!filterChanged) {
                                if (brandData.getSortTabList() != null) {
                                    sortIndex = SortUtils.sumDefaultValues(brandData.getSortTabList());
                                    brandView.showSortTabs(brandData.getSortTabList().size() > 0, brandData.getSortTabList());
                                    listView.showSortItems(brandData.getSortTabList());
                                } else {
                                    brandView.showSortTabs(false, (List) null);
                                    listView.showSortItems((List) null);
                                }
                            }

                            listView.showTitleText(brandData.getGs_start_time(), brandData.getGs_end_time());
                            // Favour state 2 marks a store already favourited, and 3 one that is
                            // not.
                            brandView.setFavorState(FavorManager.isStoreFavorite(AppEngine.getApplication(), brandData.getStore_id()) ? 2 : 3);
                            // Prepared once per presenter: the banner and each source image
                            // compute their relative sizes, then each hotspot gets the source and
                            // relative dimensions to place its region. The bean and its two lists
                            // are used without null checks.
                            if (!semiPurchaseShown) {
                                semiPurchaseShown = true;
                                SemiPurchaseBean nopayBean = brandData.getSemiPurchaseBean();
                                nopayBean.setRelHeightAndWidth();
                                for (int i = 0; i < nopayBean.getSrcUrls().size(); i++) {
                                    nopayBean.getSrcUrls().get(i).setRelHeightAndWidth();
                                }
                                for (int i = 0; i < nopayBean.getHotspots().size(); i++) {
                                    nopayBean.getHotspots().get(i).setHotPointsRegionInfo(
                                            nopayBean.getSrcWidth(), nopayBean.getSrcHeight(),
                                            nopayBean.getRelWidth(), nopayBean.getRelHeight()
                                    );
                                }
                                brandView.showSemiPurchase(nopayBean);
                                reportSemiPurchase(nopayBean);
                            }
                        }

                        // Floor data, when present, takes the place of the flat goods list. The
                        // header offset, the server's holder position and its placeholder goods
                        // bean go along.
                        JPGoodsBean holderGoodsBean = (JPGoodsBean) data.getOfType("holder_goods");
                        listView.insertGoodsPage(
                                brandData.floor_data != null && brandData.floor_data.size() > 0 ? brandData.floor_data : brandData.getLists(),
                                filterChanged, brandView.getHeaderOffset(brandData),
                                data.getInt("holder_pos"), holderGoodsBean
                        );
                        // Each floor bar entry becomes a menu item with show type 2 and fixed
                        // active and normal colours. The same tab bean goes to both views, and the
                        // bar is reported on every page-1 load that has one.
                        if (brandData.floor_bar != null && brandData.floor_bar.size() > 0){
                            TabBean tabBean = new TabBean();
                            List<MenuItemBean> subTab = new ArrayList<>();
                            for (FloorBarBean floorbar: brandData.floor_bar) {
                                MenuItemBean menuItemBean = new MenuItemBean();
                                menuItemBean.setServer_jsonstr(floorbar.server_jsonstr);
                                menuItemBean.setActivity_name(floorbar.activityname);
                                menuItemBean.setShow_type(2);
                                menuItemBean.setTitle(floorbar.title);
                                menuItemBean.setAct_color("#ff464e");
                                menuItemBean.setColor("#333333");
                                subTab.add(menuItemBean);
                            }
                            tabBean.setSubTab(subTab);
                            listView.showFloorTabs(tabBean);
                            brandView.showFloorBar(tabBean);

                            reportFloorBar(brandData.floor_bar);
                        }

                    } else {
                        // Later pages append only the current lists, with the same placeholder
                        // position and bean.
                        JPGoodsBean holderGoodsBean = (JPGoodsBean) data.getOfType("holder_goods");
                        listView.insertGoods(brandData.getLists(), data.getInt("holder_pos"), holderGoodsBean);
                    }
                    listView.showLoadingState(brandData.getCount());
                    iContentLayout.setViewLayer(1);
                    setSwitchLayer(false);
                    // Coupon info is requested only for an unfiltered page 1 that has a coupon id.
                    if (!TextUtils.isEmpty(brandData.getReq_coupons_id())&&page==1&&!filterChanged)
                        fetchCouponInfo(brandData.getReq_coupons_id());
                    if (brandData.getHas_more_page() == 1) {
                        listView.setLoadingVisible(true);
                    }

                    // Clearing the flag and advancing page come last, so page still named the
                    // loaded page while drawing; for example, after page 1 succeeds page becomes 2
                    // for the next refreshData.
                    filterChanged = false;
                    page++;
                } else {
                    handleEmpty();
                }
                // Runs for every 1000 response, even when no brand data came back.
                refreshNopayCount();
            } else if ("2002".equals(status)) {
                handleEmpty();
            } else if ("2099".equals(status)) {
                JPBrandGoodsListBean.BtnInfo btnInfo = (JPBrandGoodsListBean.BtnInfo) data.getOfType("btnInfo");
                iContentLayout.setViewLayer(2);
                if (btnInfo!=null)
                    listView.showBottomButton(btnInfo);
            } else {
                handleError();
            }
            // The end timestamp is set on every path except the early handleCode return, which
            // sets it itself.
            PerformanceStatistic.getInstance().setDataFillingEndTime();
        }
    }

}
