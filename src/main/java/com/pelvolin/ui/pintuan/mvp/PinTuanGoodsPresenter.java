/*
 * Drives the group-buy goods page by loading the goods detail and the buy button in parallel,
 * while a third result for the sku request is set from outside through SyncState. The page is
 * revealed only when all three requests have finished and succeeded; otherwise an error layer is
 * shown for whichever request just failed. Once the goods arrives, the presenter starts the
 * follow-up vip, valuation and question requests and, when allowed, the coupon request, each
 * passing its result straight to the page view. SyncState holds the shared finish and success
 * flags, and GoodsView is the face the sku panel drives. init must precede start, and destroy
 * cancels tasks and undoes init's registrations.
 */
package com.pelvolin.ui.pintuan.mvp;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.ContentLayout2;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailRequests;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.bean.CoudanLeadBean;
import com.pelvolin.ui.pintuan.bean.PinTuanBuyBtnBean;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.webview.manager.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * see {@link PinTuanContract}
 */
public class PinTuanGoodsPresenter implements BrandCouponView, PinTuanContract.PinTuanView {
    /**
     * Cleared after the first goods response that carries a goods, so page-entry tracking fires
     * once per presenter even across refreshes.
     */
    private boolean firstLoad = true;
    private PinTuanContract.PinTuanPresenter view;
    private GoodsResponseHandler goodsHandler;
    private BrandListCallback couponsView;
    private BaseCallback buyBtnCallback;
    private BaseCallback couponsCallback;
    private BaseCallback receiveCouponCallback;
    private BaseCallback nearByCallback;
    private BaseCallback valuationCallback;
    private BaseCallback vipCallback;
    private BaseCallback questionCallback;
    private BaseCallback coudanCallback;

    private MyAsyncTask goodsTask;
    private MyAsyncTask buyBtnTask;
    private MyAsyncTask couponsTask;
    private MyAsyncTask extraTask;
    private MyAsyncTask<Void, Void, MapBean> nearByTask;
    private MyAsyncTask valuationTask;
    private MyAsyncTask vipTask;
    private MyAsyncTask questionTask;
    private MyAsyncTask coudanTask;

    private PinTuanGoodsBean goodsBean;
    private PinTuanGoodsBean.JumpInfo imInfo;
    private PinTuanBuyBtnBean buyBtnBean;
    private SyncState syncState;

    private String goodsId;
    private String sourceId;

    private String skuId;
    private String fromPage;
    /**
     * Holds PinTuanUtils.isEnded of the latest goods; while it is true, coupon fetches are
     * skipped.
     */
    private boolean isValid;
    /**
     * One instance for the presenter's whole life, handed to the sku panel by getGoodsView.
     */
    private final GoodsView goodsView = new GoodsView();

    public PinTuanGoodsPresenter(PinTuanContract.PinTuanPresenter view) {
        this.view = view;
        // The callback reads syncState when a response arrives, not when it is created, so
        // assigning the field after it still works as long as no button request starts inside the
        // constructor.
        buyBtnCallback = new BaseCallback() {
            @Override
            public void handleResponse(String eCode, MapBean retDatas) {
                if ("1000".equals(eCode)) {
                    buyBtnBean = (PinTuanBuyBtnBean) retDatas.getOfType("buy_btn");
                }
                // Success is judged from buyBtnBean, which refreshes do not clear, so a non-1000
                // reply still counts as success if an earlier reply had set a bean.
                if (buyBtnBean != null) {
                    syncState.setBtnSuccess(true);
                }
                syncState.setBtnFinish(true);
                // 3 is the button's slot in SyncState; finish is set on every path so the
                // all-finished check can pass.
                syncState.updateView(3, retDatas);
            }
        };
        syncState = new SyncState();
    }

    public String getGoodsId() {
        return goodsId;
    }

    public PinTuanGoodsBean.JumpInfo getImInfo() {
        return imInfo;
    }

    public PinTuanBuyBtnBean getBuyBtnBean() {
        return buyBtnBean;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    /**
     * Both values come from the view on every call; nothing is cached here.
     */
    public ArrayList<JPTemaiGoodsSku> getSkuList() {
        return view.getSkuList();
    }

    public JPTemaiSkuInfoBean getSkuInfo() {
        return view.getSelectedSku();
    }

    /**
     * The goods' state as the sku request gave it (status, times, tips, groupon link): the
     * selected sku info.
     */
    public JPTemaiSkuInfoBean getGoodsStatus() {
        return getSkuInfo();
    }

    /**
     * The loaded goods, under the name the goods page uses.
     */
    public PinTuanGoodsBean getGoodsInfo() {
        return goodsBean;
    }

    /**
     * The picture the goods is shared with, "" before the goods has loaded.
     */
    public String getShareIconUrl() {
        if (goodsBean == null || goodsBean.getGoodsShareBean() == null) {
            return "";
        }
        return goodsBean.getGoodsShareBean().getShare_image();
    }

    /**
     * The goods page as the sku panel sees it.
     */
    public GoodsView getGoodsView() {
        return goodsView;
    }

    /**
     * The load state the sku panel reports its request to (request 2 of {@link SyncState}).
     */
    public SyncState getLoadState() {
        return syncState;
    }

    /**
     * The sku info asks for the nearby groups.
     */
    public void showNearby() {
        requestNearBy();
    }

    /**
     * Tracks a cart add made in the sku panel; goodsInfo is the added [{"goods_id","sku_id","num"}].
     */
    public void postAddCartEvent(String goodsInfo) {
        StatistFacade.logEventWithLabel("click_temai_add_shopping", goodsInfo);
        // The Zhuge parameters are built from the goods' zg_json, or from null before the goods
        // has loaded.
        ZhugeManager.trackEventWithJson("加入购物车", ZhugeManager.buildParamsFromJson(goodsBean != null ? goodsBean.getZg_json() : null, "goods_info", goodsInfo));
    }

    public boolean isValid() {
        return isValid;
    }


    /**
     * Must run before start or refresh, since refreshData needs goodsId; each registration made
     * here has a matching unregister in destroy.
     */
    public void init(String goodsId, String sourceId, String fromPage) {
        this.goodsId = goodsId;
        this.sourceId = sourceId;
        this.fromPage = fromPage;

        // 注册分享页面的回调
        ShareManager.getInstance().register(this);
        // 注册EventBus
        EventBus.getDefault().register(this);
        EventBusManager.getInstance().register(this);
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }


    /**
     * 当登录成功时，刷新数据
     */
    @Subscriber
    public void updateLoginUI(UserBean my) {
        // Only the presenter whose host activity is PinTuanHolder's current one reloads its buy
        // button, so other open goods pages ignore the login.
        if (PinTuanHolder.getInstance().getCurrent() == view.getHostActivity()) {
            requestBuyButton();
        }
    }

    /**
     * 购物车添加商品成功后的通知
     */
    @Subscriber(tag = "addShoppingbagSuccess")
    private void addShoppingbagSuccess(String action) {
        LogUtils.logVerbose("daxiong", "action=" + action + ", goods_id=" + goodsId);
        // The action must read exactly "GoodsID=" plus this goods id; for example, goodsId 42
        // needs "GoodsID=42". Any other action, or null, shows the content view instead.
        if (action != null && action.equals("GoodsID=" + goodsId)) {
            view.showEmptyView();
        } else {
            view.showContentView();
        }
    }


    /**
     * 收到当前商品的刷新通知时刷新界面
     */
    @Subscriber(tag = "pintuan_goods_refresh")
    private void shareRefreshUI(String action) {
        // Refreshes with the loading layer, but through showViewLayer rather than the setViewLayer
        // that refresh() uses; non-matching actions are ignored.
        if (action != null && action.equals("GoodsID=" + goodsId)) {
            refreshData(true, false);
        }
    }

    public void refresh(boolean startLoading) {
        refreshData(startLoading, true);
    }

    /**
     * startLoading puts the content on layer 0 first, and newLayout chooses setViewLayer over
     * showViewLayer; an empty goodsId only shows a toast.
     */
    public void refreshData(boolean startLoading, boolean newLayout) {
        if (!TextUtils.isEmpty(goodsId)) {
            if (startLoading) {
                if (newLayout) {
                    view.getContent().setViewLayer(0);
                } else {
                    view.getContent().showViewLayer(0);
                }
            }
            // Flags are cleared and old tasks cancelled before the new requests start. Cancelling
            // afterwards would cancel and null the fresh goods and button tasks, and leftover
            // flags could let updateView show the page before the new replies arrive.
            syncState.reset();
            cancelTasks();
            requestBuyButton();
            requestGoods();
            view.showLoading();
        } else {
            ToastUtil.showShortToast("参数错误，请稍后再试");
        }

    }

    @Override
    public void start() {
        // start always goes through refresh(true), that is, the loading layer set with
        // setViewLayer.
        refresh(true);
    }

    public void destroy() {
        cancelTasks();
        // 取消注册分享页面的回调
        ShareManager.getInstance().unRegister(this);
        // 取消注册EventBus
        EventBus.getDefault().unregister(this);
        EventBusManager.getInstance().unregister(this);
    }

    private void requestGoods() {
        // The handler is built once and reused for every goods request.
        if (goodsHandler == null) {
            goodsHandler = new GoodsResponseHandler(view.getContent());
        }
        goodsTask = PintuanTasks.loadDetailByIds(this.goodsId, this.sourceId, this.skuId, goodsHandler);
    }


    /**
     * Json 解析 处理Handler
     */
    public class GoodsResponseHandler extends LayoutCallback {

        public GoodsResponseHandler(ContentLayout2 content) {
            super(content);
        }

        @Override
        public void handleResponse(String eCode, MapBean retDatas) {
            // When handleCode takes the response, pop success stays false, so updateView(1) goes
            // straight to showError.
            if (handleCode()) {
                syncState.setPopFinish(true);
                syncState.updateView(1, retDatas);
            } else {
                // On 1000, goodsBean is replaced, even by null. On any other code the previous
                // goodsBean is kept and, if present, still marks pop success.
                if ("1000".equals(eCode)) {
                    goodsBean = (PinTuanGoodsBean) retDatas.getOfType("goods");
                    // 首次加载到商品时记录进入页面
                    if (firstLoad && goodsBean != null) {
                        firstLoad = false;
                        PageTrackManager.getInstance().trackPage(true, getPageName(), goodsId);
                        ZhugeManager.trackEventWithJson("进入商祥页", goodsBean.getZg_json());
                    }
                    // The follow-up requests run after goodsBean is set, because valuation and
                    // question read its show flags and coupons read its coupons id and isValid.
                    isValid = PinTuanUtils.isEnded(goodsBean);
                    fetchCouponsIfNeeded(goodsBean);
                    requestVip();
                    requestValuation();
                    requestQuestion();
                }
                if (goodsBean != null) {
                    imInfo = goodsBean.getIm_info();
                    syncState.setPopSuccess(true);
                }
                // Finish is set on every path so the all-finished check in updateView can pass.
                syncState.setPopFinish(true);
                syncState.updateView(1, retDatas);
            }
        }
    }

    public PinTuanContract.PinTuanPresenter getView() {
        return view;
    }

    public PinTuanGoodsBean getGoodsBean() {
        return goodsBean;
    }

    /**
     * 请求 accessToken
     */
    public void requestAccessToken() {
        PintuanTasks.loadAll(new BaseCallback() {
            @Override
            public void handleResponse(String eCode, MapBean retDatas) {
                // When handle() takes the response nothing more happens; on 1000 the token string
                // is passed to showRequestError.
                if (handle()) {
                    return;
                }
                if ("1000".equals(eCode)) {
                    String accessToken = (String) retDatas.getOfType("accessToken");
                    view.showRequestError(accessToken);
                }
            }
        });
    }

    public boolean isPinTuanGoods() {
        // A goods that has not loaded counts as group-buy; only a loaded goods with is_pt_goods 0
        // does not, and getPageName maps that case to page_temai_goods.
        return goodsBean == null || goodsBean.getIs_pt_goods() != 0;
    }


    /**
     * 获取当前页面 页面名称
     */
    public String getPageName() {
        if (!this.isPinTuanGoods()) {
            return "page_temai_goods";
        }
        return "page_pintuan_goods";
    }


    /**
     * if 数据无效，不需要查询优惠券信息
     */
    private void fetchCouponsIfNeeded(PinTuanGoodsBean goods) {
        // Skipped when there is no goods, when req_coupons_id is empty, or when isValid is true.
        if (goods == null || TextUtils.isEmpty(goods.getReq_coupons_id()) || isValid) {
            return;
        }
        requestCoupons(goods.getReq_coupons_id());
    }

    public void requestCoupons(String couponsId) {
        // The coupons callback is created once and reused for every coupons request.
        if (couponsCallback == null) {
            couponsCallback = new BaseCallback() {
                @Override
                public void handleResponse(String eCode, MapBean retDatas) {
                    if (handleCode()) {
                        return;
                    }
                    if ("1000".equals(eCode)) {
                        ArrayList brandlist = (ArrayList) retDatas.getOfType("coupons");
                        BrandInfoBean brandInfoBean = (BrandInfoBean) retDatas.getOfType("info");
                        view.showBrandList(brandlist, brandInfoBean);

                        // 存在优惠券的显示
                        if (brandInfoBean != null && couponsView != null) {
                            // The separately registered coupons view is told only when info came
                            // back and setCouponsView has supplied a view.
                            couponsView.showBrandList(brandInfoBean.getStatus(), brandInfoBean.getStatus_txt(), brandlist);
                        }
                    } else {
                        // Any non-1000 code clears the page's coupon list by passing nulls.
                        view.showBrandList((ArrayList) null, (BrandInfoBean) null);
                    }
                }
            };
        }
        couponsTask = GoodsDetailRequests.fetchGoodsPromotion(couponsId, couponsCallback);
    }

    public void requestVip() {
        if (vipCallback == null) {
            vipCallback = new BaseCallback() {
                @Override
                public void handleResponse(String eCode, MapBean retDatas) {
                    if (handleCode()) {
                        return;
                    }
                    if ("1000".equals(eCode)) {
                        VipInfoBean vipInfoBean = (VipInfoBean) retDatas.getOfType("vip_info");
                        view.showVipInfo(vipInfoBean);

                        List mark_list = (List) retDatas.getOfType("mark_list");
                        view.showIconStyles(mark_list);

                        List couponList = (List) retDatas.getOfType("couponList");
                        List couponIndexList = (List) retDatas.getOfType("couponIndexList");
                        // Coupons are shown only if at least one list is non-empty, and a null
                        // couponList then becomes an empty list. For example, a null couponList
                        // with a one-entry couponIndexList gives showCoupons([], that list);
                        // couponIndexList itself may still be passed as null.
                        if ((couponList == null || couponList.size() == 0) && (couponIndexList == null || couponIndexList.size() == 0)) {
                            return;
                        }
                        if (couponList == null) {
                            couponList = new ArrayList<>();
                        }
                        view.showCoupons(couponList, couponIndexList);
                    }
                }
            };
        }
        vipTask = GoodsDetailRequests.fetchGoodsInfoByType(goodsId, 1, vipCallback);
    }

    @Override
    public void showBrandInfo(BrandInfoBean brandInfoBean, String s) {
        // brandInfoBean is dereferenced here, so it must not be null.
        StatistFacade.logEventWithLabel("click_temai_coupons_receive", brandInfoBean.getIdList());
        requestReceiveCoupon(brandInfoBean);
    }

    public void requestReceiveCoupon(BrandInfoBean brandInfoBean) {
        // A fresh callback is made on each call, and its task is not kept, so cancelTasks cannot
        // stop it.
        receiveCouponCallback = new BaseCallback() {
            @Override
            public void handleResponse(String eCode, MapBean retDatas) {
                if (handleCode()) {
                    showMsg();
                    return;
                }
                // After a receive, the coupons are fetched again under the same skip rules and
                // then showMsg runs; showMsg also runs when handleCode takes the response.
                fetchCouponsIfNeeded(goodsBean);
                showMsg();
            }
        };
        GoodsDetailRequests.fetchGoodsSummary(brandInfoBean.getIdList(), receiveCouponCallback);
    }

    @Override
    public void setCouponsView(BrandListCallback couponsView) {
        this.couponsView = couponsView;
    }


    /**
     * 商品详情页 按钮信息
     */
    public void requestBuyButton() {
        // Not guarded by a finish check, unlike nearby and valuation; each call simply replaces
        // buyBtnTask.
        buyBtnTask = PintuanTasks.loadListByIds(this.goodsId, this.sourceId, this.skuId, buyBtnCallback);
    }

    /**
     * 附近拼单
     */
    public void requestNearBy() {
        // While the previous nearby task is unfinished, as judged by MyAsyncTask.isFinish, the
        // call is dropped rather than queued.
        if (!MyAsyncTask.isFinish(nearByTask)) {
            return;
        }
        nearByCallback = new BaseCallback() {
            @Override
            public void handleResponse(String eCode, MapBean retDatas) {
                if (handle()) {
                    return;
                }
                if ("1000".equals(eCode)) {
                    PinTuanNearByBean pinTuanNearByBean = (PinTuanNearByBean) retDatas.get("nearby");
                    // A missing nearby bean or an empty list leaves the view untouched.
                    if (pinTuanNearByBean == null || pinTuanNearByBean.getList().size() <= 0) {
                        return;
                    }
                    view.showNearBy(pinTuanNearByBean);
                }
            }
        };
        nearByTask = PintuanTasks.loadDetailByPair(this.sourceId, this.goodsId, nearByCallback);
    }

    public void requestValuation() {
        // Needs a loaded goods with show_valuation 1 and no unfinished valuation task.
        if (goodsBean == null || goodsBean.getShow_valuation() != 1 || !MyAsyncTask.isFinish(valuationTask)) {
            return;
        }
        valuationCallback = new BaseCallback() {
            @Override
            public void handleResponse(String eCode, MapBean retDatas) {
                // Both the handled case and any non-1000 code pass null, so the view clears its
                // valuation.
                if (handle()) {
                    view.showValuation(null);
                    return;
                }
                if ("1000".equals(eCode)) {
                    ValuationInfoBean valuationInfoBean = (ValuationInfoBean) retDatas.getOfType("valuationInfo");
                    view.showValuation(valuationInfoBean);
                } else {
                    view.showValuation(null);
                }
            }
        };
        valuationTask = PintuanTasks.loadDetail(goodsId, valuationCallback);
    }

    private void requestQuestion() {
        // Needs show_ask_answer 1; there is no in-flight check here, so a second call starts
        // another task.
        if (goodsBean == null || goodsBean.getShow_ask_answer() != 1) {
            return;
        }
        if (questionCallback == null) {
            questionCallback = new BaseCallback() {
                @Override
                public void handleResponse(String eCode, MapBean retDatas) {
                    if (handleCode()) {
                        return;
                    }
                    if ("1000".equals(eCode)) {
                        QuestionInfoBean value = (QuestionInfoBean) retDatas.getOfType("question_info");
                        view.showQuestion(value);
                    }
                }
            };
        }
        questionTask = GoodsDetailRequests.fetchGoodsInfo(goodsId, questionCallback);
    }

    /**
     * 判断条件：凑单开关开启，且上一次请求已完成
     */
    public void requestCoudan(String couid) {
        // Also requires a loaded goods, because the switch is read from goodsBean.
        if (goodsBean == null || goodsBean.getCoudanSwitch() != 1 || !MyAsyncTask.isFinish(coudanTask)) {
            return;
        }
        coudanCallback = new BaseCallback() {
            @Override
            public void handleResponse(String eCode, MapBean retDatas) {
                if (handle()) {
                    return;
                }

                // Success here is judged by isCodeSuccess on the MapBean, not by comparing the
                // eCode string.
                if (retDatas.isCodeSuccess()) {
                    CoudanLeadBean coudanLeadBean = (CoudanLeadBean) retDatas.getOfType("coudan");
                    view.showCoudanLead(coudanLeadBean);
                }
            }
        };
        coudanTask = PintuanTasks.loadList(couid, coudanCallback);
    }


    /**
     * 将sku的价格、状态和时间刷新到商品
     */
    private void mergeSkuInfo(PinTuanGoodsBean goodsBean, JPTemaiSkuInfoBean skuInfoBean) {
        // Empty prices and non-positive times keep the goods' own values; for example, a sku
        // end_time of 0 leaves the goods' end_time unchanged. The status is always copied.
        if (goodsBean == null || skuInfoBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(skuInfoBean.getFprice())) {
            goodsBean.setFprice(skuInfoBean.getFprice());
        }
        if (!TextUtils.isEmpty(skuInfoBean.getOprice())) {
            goodsBean.setOprice(skuInfoBean.getOprice());
        }
        goodsBean.setStatus(skuInfoBean.getStatus());
        if (skuInfoBean.getStart_time() > 0) {
            goodsBean.setStart_time(skuInfoBean.getStart_time());
        }
        if (skuInfoBean.getEnd_time() > 0) {
            goodsBean.setEnd_time(skuInfoBean.getEnd_time());
        }
    }

    /**
     * 取消之前没有完成的请求
     */
    private void cancelTasks() {
        // Each task is cancelled with interruption allowed and its field set to null, so later
        // isFinish checks see no task.
        if (goodsTask != null) {
            goodsTask.cancel(true);
            goodsTask = null;
        }
        if (buyBtnTask != null) {
            buyBtnTask.cancel(true);
            buyBtnTask = null;
        }
        if (couponsTask != null) {
            couponsTask.cancel(true);
            couponsTask = null;
        }
        if (extraTask != null) {
            extraTask.cancel(true);
            extraTask = null;
        }
        if (nearByTask != null) {
            nearByTask.cancel(true);
            nearByTask = null;
        }
        if (valuationTask != null) {
            valuationTask.cancel(true);
            valuationTask = null;
        }
        if (vipTask != null) {
            vipTask.cancel(true);
            vipTask = null;
        }
        if (questionTask != null) {
            questionTask.cancel(true);
            questionTask = null;
        }
        if (coudanTask != null) {
            coudanTask.cancel(true);
            coudanTask = null;
        }
    }

    /**
     * 商品、sku和按钮请求的完成及成功状态
     */
    public class SyncState {
        /**
         * Slot 1 is the goods request (pop), slot 2 the sku request and slot 3 the buy button,
         * each with a success flag and a finish flag.
         */
        private boolean isPopSuccess;
        private boolean isSkuSuccess;
        private boolean isBtnSuccess;
        private boolean popFinish;
        private boolean skuFinish;
        private boolean btnFinish;

        public boolean isPopSuccess() {
            return isPopSuccess;
        }

        public void setPopSuccess(boolean popSuccess) {
            LogUtils.logVerbose("", "updateView# setPopSuccess=" + popSuccess);
            isPopSuccess = popSuccess;
        }

        public boolean isSkuSuccess() {
            return isSkuSuccess;
        }

        public void setSkuSuccess(boolean skuSuccess) {
            LogUtils.logVerbose("", "updateView# setSkuSuccess=" + skuSuccess);
            isSkuSuccess = skuSuccess;
        }

        public boolean isBtnSuccess() {
            return isBtnSuccess;
        }

        public void setBtnSuccess(boolean btnSuccess) {
            LogUtils.logVerbose("", "updateView# setBtnSuccess=" + btnSuccess);
            isBtnSuccess = btnSuccess;
        }

        public boolean isPopFinish() {
            return popFinish;
        }

        public void setPopFinish(boolean popFinish) {
            this.popFinish = popFinish;
        }

        public boolean isSkuFinish() {
            return skuFinish;
        }

        public void setSkuFinish(boolean skuFinish) {
            this.skuFinish = skuFinish;
        }

        public boolean isBtnFinish() {
            return btnFinish;
        }

        public void setBtnFinish(boolean btnFinish) {
            this.btnFinish = btnFinish;
        }

        /** The sku request has returned (its finish flag). */
        public boolean isRequested() {
            return isSkuFinish();
        }

        /**
         * setRequested and setSkuLoaded write the sku finish and success flags under the names the
         * sku panel uses.
         */
        public void setRequested(boolean requested) {
            setSkuFinish(requested);
        }

        /** The sku request brought a sku list (its success flag). */
        public boolean isSkuLoaded() {
            return isSkuSuccess();
        }

        public void setSkuLoaded(boolean loaded) {
            setSkuSuccess(loaded);
        }

        /** A request has returned: see {@link #updateView(int, MapBean)}. */
        public void onDataLoaded(int from, MapBean retDatas) {
            updateView(from, retDatas);
        }

        /**
         * Called before every refresh so results from an earlier load do not count toward the new
         * one.
         */
        public void reset() {
            setPopSuccess(false);
            setSkuSuccess(false);
            setBtnSuccess(false);
            setPopFinish(false);
            setSkuFinish(false);
            setBtnFinish(false);
        }

        /**
         * 所有请求都完成且成功时显示商品，当前请求失败时显示异常界面
         */
        public void updateView(int from, MapBean retDatas) {
            LogUtils.logVerbose("SyncBean", "updateView# updateView=" + toString());
            // Called after each response, so only the last of the three to arrive can reveal the
            // page. For example, if goods and sku succeed first, the page appears when the
            // button's successful reply calls updateView(3).
            if (isPopFinish() && isSkuFinish() && isBtnFinish()) { // 都已经执行完毕;
                if (isPopSuccess() && isSkuSuccess() && isBtnSuccess()) { // 请求结果都成功
                    // 显示商品视图
                    view.getContent().setViewLayer(1);
                    // The sku's prices, status and times are merged into the goods before it is
                    // shown, so showGoods sees the selected sku's values.
                    mergeSkuInfo(goodsBean, getSkuInfo());
                    view.showBuyButton(buyBtnBean);
                    view.showGoods(goodsBean);
                    view.showSkuInfo(getSkuInfo());
                    PinTuanUtils.recordBrowse(fromPage, goodsBean);
                }
            }
            // 三个请求任何一个返回结果不成功，都显示异常界面
            if ((from == 1 && !isPopSuccess())
                    || (from == 2 && !isSkuSuccess())
                    || (from == 3 && !isBtnSuccess())) {
                // Only the slot that just reported is checked. A failed goods reply shows the
                // error at once even while the button is still pending, and a failure in another
                // slot is reported when its own response comes.
                showError(from, retDatas);
                view.hideLoading();
            }
        }

        private void showError(int from, MapBean retDatas) {
            if (!MiscUtils.isNetworkAvailable()) { // 客户端无网络
                view.getContent().setViewLayer(5);
            } else if (retDatas.getHttpCode() == 0) { // 接口无网络或服务器异常
                view.getContent().setViewLayer(4);
            } else {
                final View errorLayout = view.getContent().getLayerView(3);
                TextView errorTextView = (TextView) errorLayout.findViewById(R.id.errorText);
                TextView errorTextdesView = (TextView) errorLayout.findViewById(R.id.errorTextdes);
                ImageView errorImageView = (ImageView) errorLayout.findViewById(R.id.errorImage);
                // Code 3006 gets the system-upgrade notice, the server message as the description,
                // and the image under KEY_IMG_ICON, with the upgrade drawable used as both
                // placeholder and error image.
                if ("3006".equals(retDatas.getCode())) {
                    if (errorTextView != null) {
                        errorTextView.setText(R.string.system_upgrade_notice);
                    }
                    if (errorTextdesView != null) {
                        errorTextdesView.setText(retDatas.getMsg());
                    }
                    if (errorImageView != null) {
                        GlideImageManager.getInstance().loadImageSized(errorImageView.getContext(), retDatas.getString("KEY_IMG_ICON"), R.drawable.ic_empty_system_upgrade, R.drawable.ic_empty_system_upgrade, errorImageView);
                    }
                } else {
                    if (errorTextView != null && !TextUtils.isEmpty(retDatas.getMsg())) {
                        errorTextView.setText(retDatas.getMsg());
                    }
                    if (errorTextdesView != null) {
                        // The description is formatted from the slot, the HTTP code and the server
                        // code; for example, slot 3, HTTP 200 and code "2001" give "3-200-2001".
                        errorTextdesView.setText(String.format(AppEngine.getApplication().getString(R.string.network_error_tryagain), from + "-" + retDatas.getHttpCode() + "-" + retDatas.getCode()));
                    }
                }
                view.getContent().setViewLayer(3);
            }
        }

        @Override
        public String toString() {
            return "SyncBean{" +
                    "isPopSuccess=" + isPopSuccess +
                    ", isSkuSuccess=" + isSkuSuccess +
                    ", isBtnSuccess=" + isBtnSuccess +
                    ", isPopFinish=" + popFinish +
                    ", isSkuFinish=" + skuFinish +
                    ", isBtnFinish=" + btnFinish +
                    '}';
        }
    }

    /**
     * What the sku panel changes on the goods page: the selected sku's text, prices and discount,
     * the sku info, the loading layer, and the reaction to a cart add.
     */
    public class GoodsView {

        /**
         * Each GoodsView method forwards to the page view; setGoodsDis shows its text as a toast.
         */
        public void setSelectedText(String text) {
            view.showTitle(text);
        }

        public void setSelectedInfo(String selectedText, String price, String originPrice, String mallPrice, IconStyle vipMark, String markPrice) {
            view.showPriceInfo(selectedText, price, originPrice, mallPrice, vipMark, markPrice);
        }

        public void setGoodsDis(String goodsDis) {
            view.showToast(goodsDis);
        }

        public void setSkuInfo(JPTemaiSkuInfoBean skuInfo) {
            view.showSkuInfo(skuInfo);
        }

        public ContentLayout2 getContent() {
            return view.getContent();
        }

        /**
         * After a cart add the stock is loaded again and the add-to-cart animation plays (what the
         * "addShoppingbagSuccess" event does for this goods).
         */
        public void onCartAdded() {
            // Makes the same view call that the addShoppingbagSuccess event makes when the action
            // matches this goods id.
            view.showEmptyView();
        }
    }
}
