/*
 * Runs a goods detail screen by starting the detail ("pop") request and the SKU request side by
 * side, recording each one's progress in SyncBean, and drawing the view only once the detail has
 * succeeded. The view is redrawn again when the other request finishes. A successful detail
 * response starts further requests: the coupon list, the coupon and discount info (which may start
 * a flash-sale request), real-buyer photos and questions. The class also passes title-bar calls on
 * to TitleView, loads ad images through Glide, runs the sale countdown and updates the message red
 * dot from event-bus posts. initCallback must run before refresh, loadCache or
 * requestPopDetailData, because only initCallback assigns popCallBack. onDestroy cancels the tasks
 * and the timer and unregisters from both buses.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.base.http.ContentLayout2;
import com.pelvolin.ui.common.callback.PopApiCallback;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseBean;
import com.pelvolin.ui.goodsdetail.bean.DiscountDetailBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.JPXianshiBean;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.bean.SkuDisBean;
import com.pelvolin.ui.goodsdetail.interfaces.ITemaiDetail;
import com.base.http.EventBusManager;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.pintuan.contract.ActivityPageListener;
import com.pelvolin.ui.pintuan.contract.PickupCouponsView2;
import com.pelvolin.ui.sku.manager.SkuDataLoader;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.webview.manager.ShareManager;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class JPTemaiDetailPresenter implements ITemaiDetail.Presenter, ActivityPageListener {

    /**
     * requestRealPhoto compares goodsBean.getShow_real_img() with this value, and only a match of
     * 1 starts the photo request.
     */
    private static final int SHOW_REAL_IMG = 1;

    /**
     * Inner (non-static) class holding the finished and succeeded flags of the detail and SKU
     * requests. Through the outer instance it reads temaiView, goodsBean and skuInfoBean, so
     * updateView always draws the latest parsed beans.
     */
    class SyncBean {
        /**
         * IS_POP and IS_SKU are passed as the isOnRefesh argument of updateView. The detail
         * callback passes true and the SKU callback passes false, so this argument tells
         * updateView which request has just arrived.
         */
        public static final boolean IS_POP = true;
        public static final boolean IS_SKU = false;
        /**
         * 详情是否加载完毕
         */
        private boolean isPopFinish;
        /**
         * 详情是否加载成功
         */
        private boolean isPopSuccess;
        /**
         * 商品头是否加载完毕
         */
        private boolean isSkuFinish;
        /**
         * 商品头文否加载成功
         */
        private boolean isSkuSuccess;

        public boolean isPopFinish() {
            return isPopFinish;
        }

        public void setPopFinish(boolean popFinish) {
            isPopFinish = popFinish;
        }

        public boolean isPopSuccess() {
            return isPopSuccess;
        }

        public synchronized void setPopSuccess(boolean popSuccess) {
            isPopSuccess = popSuccess;
        }

        public boolean isSkuFinish() {
            return isSkuFinish;
        }

        public synchronized void setSkuFinish(boolean skuFinish) {
            isSkuFinish = skuFinish;
        }

        public boolean isSkuSuccess() {
            return isSkuSuccess;
        }

        public void setSkuSuccess(boolean skuSuccess) {
            isSkuSuccess = skuSuccess;
        }

        /**
         * IS_SKU is false, so this clears both SKU flags, exactly as resetPop does for the detail
         * flags.
         */
        public void resetSku() {
            setSkuFinish(IS_SKU);
            setSkuSuccess(IS_SKU);
        }

        public void resetPop() {
            setPopFinish(false);
            setPopSuccess(false);
        }

        /**
         * Called before every new detail/SKU round, so flags from an earlier load cannot trigger
         * drawing with data from the new round.
         */
        public void reset() {
            resetPop();
            resetSku();
        }

        /**
         * Nothing is drawn until the detail has finished and succeeded. Whichever request arrives
         * second draws the combined state. If the SKU arrives first, updateView returns, and the
         * later detail call (isOnRefesh true) reaches refreshAllView. If the detail arrives first,
         * refreshPopView runs, and the later SKU call (false) reaches refreshSkuRef. A failed
         * detail draws nothing here; the detail callback handles that case with handleEmpty or
         * handleError.
         */
        public synchronized void updateView(boolean isOnRefesh) {
            if (isPopFinish()) {
                if (isPopSuccess()) {
                    // Layer 1 is the content layer. refresh(true) sets layer 0, which keeps
                    // content hidden until this line runs.
                    temaiView.setViewLayer(1);//将布局切换到内容布局
                    if (isSkuFinish() && isOnRefesh) {
                        // The merge runs whenever the SKU request has finished, even when it did
                        // not succeed. The success flag is passed on so the view can choose how to
                        // show SKU data.
                        SkuDataLoader.mergeSkuInfo(goodsBean, skuInfoBean);
                        temaiView.refreshAllView(isSkuSuccess(),goodsBean,skuInfoBean);
                    } else if (isSkuFinish()) {//显示sku信息
                        SkuDataLoader.mergeSkuInfo(goodsBean, skuInfoBean);
                        temaiView.refreshSkuRef(isSkuSuccess(),goodsBean,skuInfoBean);
                    } else {//显示销售信息
                        temaiView.refreshPopView(goodsBean);
                    }
                }
            }
        }

    }

    ITemaiDetail.View temaiView;
    private ITemaiDetail.TitleView titleView;
    SyncBean syncBean;

    /**
     * Holds the bare goods id after handleIntent has split off any "_sku" suffix. The detail,
     * coupon-info, photo and question requests use it as their key.
     */
    String goods_id;
    /**
     * Browse-record link passed to TemaiDetailHelper.saveToBrowseRecord after a successful detail
     * load.
     */
    String recordQimi;
    private String sku_id;
    private JPCountDownTimer timer;

    /**
     * skuInfoBean and goodsSkuList are set only by a "1000" SKU response, and are replaced on each
     * later one.
     */
    JPTemaiSkuInfoBean skuInfoBean;
    ArrayList<JPTemaiGoodsSku> goodsSkuList;
    JPTemaiGoodsBean goodsBean;
    /* 结束时间的是否是限时商品 */
    boolean isEndTimeGoods;

    /**
     * hasCompletedForSku and hasCompletedForDetail are never reset, so the page-request statistic
     * fires only for the first response of each kind in the presenter's lifetime, not on
     * refreshes.
     */
    boolean hasCompletedForSku;
    boolean hasCompletedForDetail;

    /************************** 拼团 ****************************/
    DiscountDetailBean mDiscountDetailBean;
    JPXianshiBean fsInfo;
    List<SkuDisBean> skuDisBeenList;
    String goods_dis;
    /* 判断是否是拼团 1 拼团*/
    int fs_type;
    String jump_url;
    /**
     * Starts empty and changes only when a flash-sale response has a non-null fsinfo.
     */
    String server_jsonstr = "";
    PickupCouponsView2 mPickupCoupnosView;

    /**
     * Handles the SKU response. When handleCode() returns true, only the finished flag is set, so
     * the view is told that the SKU load did not succeed. Code "1000" stores the SKU info and list
     * and marks success. Every other code finishes without success. Each path calls updateView
     * with IS_SKU, and data-filling timing brackets the handling.
     */
    private ActivityRequestCallback skuCallback = new ActivityRequestCallback() {
        @Override
        public void handleResponse(String code, MapBean result) {
            JPTemaiStatisticAgentHelper.setDataFillingStartTime();
            if (!hasCompletedForSku) {//页面加载完成
                hasCompletedForSku = true;
                JPTemaiStatisticAgentHelper.pageRequest(result);
            }
            if (handleCode()) {
                syncBean.setSkuFinish(true);
                // Passing IS_SKU (false) makes updateView use refreshSkuRef rather than
                // refreshAllView when the detail has already been drawn.
                syncBean.updateView(SyncBean.IS_SKU);
                JPTemaiStatisticAgentHelper.setDataFillingEndTime();
            } else {
                if ("1000".equals(code)) {
                    skuInfoBean = (JPTemaiSkuInfoBean) result.getOfType("sku_info");
                    goodsSkuList = (ArrayList<JPTemaiGoodsSku>) result.getOfType("sku");
                    temaiView.showRemindNOGoods();
                    syncBean.setSkuSuccess(true);
                    syncBean.setSkuFinish(true);
                    syncBean.updateView(SyncBean.IS_SKU);
                } else {
                    syncBean.setSkuFinish(true);
                    syncBean.updateView(SyncBean.IS_SKU);
                }
                JPTemaiStatisticAgentHelper.setDataFillingEndTime();
            }
        }
    };

    private MyAsyncTask pop_requestTask;
    private MyAsyncTask sku_requestTask;

    private PopApiCallback popCallBack;

    public ITemaiDetail.View getIView() {
        return temaiView;
    }

    /**
     * Registration lets the "refresh" and "EntryRedCount" subscriber methods receive posts.
     * onDestroy undoes both registrations.
     */
    public JPTemaiDetailPresenter(ITemaiDetail.View temaiView, ITemaiDetail.TitleView titleView) {
        this.temaiView = temaiView;
        this.titleView = titleView;
        syncBean = new SyncBean();
        EventBusManager.getInstance().register(this);
        ShareManager.getInstance().register(this);

    }

    @Override
    public void setCouponsView(PickupCouponsView2 view) {
        this.mPickupCoupnosView = view;
    }

    /**
     * The fallback link is built before the id is split, so it keeps the full content. For content
     * "123_456", sku_id becomes "456", goods_id becomes "123", and the link ends in
     * "content=123_456". For "123_", Java's split drops the trailing empty part, giving length 1
     * and an sku_id of "". For "123", sku_id stays null.
     */
    public void handleIntent(Intent intent) {
        recordQimi = intent.getStringExtra("uri_qimi");
        goods_id = intent.getStringExtra("content");
        if (TextUtils.isEmpty(recordQimi) && !TextUtils.isEmpty(goods_id)) {
            recordQimi = "qimi://app.example?type=22&content=" + goods_id;
        }
        if (goods_id != null && goods_id.contains("_")) {
            String[] goodsIds = goods_id.split("_");
            this.sku_id = goodsIds.length > 1 ? goodsIds[1] : "";
            this.goods_id = goodsIds[0];
        }

    }

    @Override
    public void setBackShareAlpha(int alpha) {
        titleView.setBackShareAlpha(alpha);
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    @Override
    public void onBackPressed() {
        temaiView.onBackPressed();
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int float_p1, int visibility) {
        titleView.onScroll(firstVisibleItem, visibleItemCount, totalItemCount, float_p1, visibility);
    }

    @Override
    public void changeIconAlphal(int alpha) {
        titleView.changeIconAlphal(alpha);
    }

    @Override
    public void changeIconImage(int resId, int rightMargin, int visible) {
        titleView.changeIconImage(resId, rightMargin, visible);
    }

    /**
     * Until a detail or cache load sets goodsBean, the title view receives the start time "0".
     */
    public void displayTimerInTitle(int firstVisibleItem, int topDetailViewTop) {
        titleView.displayTimerInTitle(firstVisibleItem, goodsBean != null ? goodsBean.getStarttime() : "0", isEndTimeGoods);
    }

    @Override
    public void updateTopTimer(String hour, String minute, String second) {
        titleView.updateTopTimer(hour, minute, second);
    }

    @Override
    public void updateTopTimer(String day, String hour, String minute, String second) {
        titleView.updateTopTimer(day, hour, minute, second);
    }

    @Override
    public void setTitlebgViewVisb(int visible) {
        titleView.setTitlebgViewVisb(visible);
    }

    @Override
    public void getTopbarBottomDividerLocation(int[] locations) {
        titleView.getTopbarBottomDividerLocation(locations);
    }

    @Override
    public void showLoading(boolean isVisible) {
        titleView.showLoading(isVisible);
    }

    private MyAsyncTask pickupcoupon_requestTask;
    private ActivityRequestCallback pickupCouponCallback;

    /**
     * Runs only when the goods has a coupon request id and is not past its end time. The callback
     * is created once and reused on later calls. A "1000" response with an empty or null list
     * changes nothing. Any other code hides the coupon area. The brand button status is updated
     * only when both the brand and the coupons view are present.
     */
    public void getCouponsList(final JPTemaiGoodsBean goodsBean, boolean isEndTime) {
        if (goodsBean != null && !TextUtils.isEmpty(goodsBean.getReq_coupons_id()) && !isEndTime) {
            if (pickupCouponCallback == null) {
                pickupCouponCallback = new ActivityRequestCallback() {
                    @Override
                    public void handleResponse(String code, MapBean result) {
                        if (!handleCode()) {
                            if ("1000".equals(code)) {
                                ArrayList couponList = (ArrayList) result.getOfType("coupons");
                                BrandInfoBean brand = (BrandInfoBean) result.getOfType("info");
                                if (couponList != null && couponList.size() != 0) {
                                    temaiView.showPickupCoupons(couponList , brand);
                                    if (brand != null && mPickupCoupnosView != null) {
                                        mPickupCoupnosView.updateBtnStatus(brand.getStatus(), brand.getStatus_txt());
                                    }

                                }
                            } else {
                                temaiView.hiddenPickupCoupons();
                            }
                        }
                    }
                };
            }
            // Each call replaces the stored task, so cancelTask can cancel only the most recent
            // coupon-list request.
            pickupcoupon_requestTask = TemaiDetailManager.getCouponsList(goodsBean.getReq_coupons_id(), pickupCouponCallback);
        }

    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    /**
     * jump_url is set only by a flash-sale response with non-null fsinfo. Until then this does
     * nothing.
     */
    public void xianshiPintuanJump() {
        if (!TextUtils.isEmpty(jump_url)) {
            Controller.startActivityFromUri(jump_url);
        }
    }

    private MyAsyncTask xianshi_requestTask;
    private ActivityRequestCallback xianshiCallback;

    /**
     * The request is keyed by the bean's own goods id, not by the goods_id field. The response
     * chooses the view by fsinfo: null hides the group, type 2 shows group buying, and any other
     * type shows the flash-sale info.
     */
    public void requestXianshiData(final JPTemaiGoodsBean goodsBean, int fs_type) {
        if (xianshiCallback == null) {
            xianshiCallback = new ActivityRequestCallback() {
                @Override
                public void handleResponse(String code, MapBean result) {
                    if (!handleCode()) {
                        if ("1000".equals(code)) {
                            fsInfo = (JPXianshiBean) result.getOfType("fsinfo");
                            if (fsInfo == null) {
                                temaiView.xianshiGroupVisib(View.GONE);
                            } else {
                                if (fsInfo.getType() == 2) {
                                    temaiView.showPinTuan(fsInfo);
                                } else {
                                    temaiView.showXianshiInfo(fsInfo);
                                }
                                server_jsonstr = result.getString("server_jsonstr");
                                jump_url = fsInfo.getJump_url();
                            }
                        }
                    }
                }
            };
        }

        xianshi_requestTask = TemaiDetailManager.requestXianshinData(goodsBean.getGoods_id(), fs_type, xianshiCallback);

    }

    /**
     * 更新限时价格
     */
    public void updateXianshiPriceView(JPTemaiGoodsSku bean) {
        // Area 0 selects the plain flash price; 1 and 2 select the f and z area prices in
        // updateXianshiPriceView.
        updateXianshiPriceView(bean, 0);
    }

    /**
     * 更新限时f地区价格
     */
    public void updateXianshiFValuePriceView(JPTemaiGoodsSku bean) {
        updateXianshiPriceView(bean, AREA_FVALUE);
    }

    /**
     * 更新限时z地区价格
     */
    public void updateXianshiZValuePriceView(JPTemaiGoodsSku bean) {
        updateXianshiPriceView(bean, AREA_ZVALUE);
    }

    private static final int AREA_FVALUE = 1;
    private static final int AREA_ZVALUE = 2;


    /**
     * Searches fsInfo's SKU prices in order, and the first entry whose sku_id equals the bean's
     * wins. bean.getSku_id() is called on directly, so the bean needs a non-null sku id. For
     * example, with entries for SKUs "a" and "b", bean "b" and area 1, the f-area price of "b" is
     * shown. With bean "c", no entry matches and fsInfo's overall price is shown instead.
     */
    public void updateXianshiPriceView(JPTemaiGoodsSku bean, int area_value) {
        if (bean == null || fsInfo == null || fsInfo.getSkuPriceBean() == null) {
            return;
        }
        boolean isMatch = false;//是否有无匹配到sku的限时价
        for (int i = 0; i < fsInfo.getSkuPriceBean().size(); i++) {
            JPXianshiBean.SkuPriceBean skuPriceBean = fsInfo.getSkuPriceBean().get(i);
            if (skuPriceBean != null && bean.getSku_id().equals(skuPriceBean.getSku_id())) {
                if (area_value == AREA_FVALUE) {
                    temaiView.updateXianshiPrice(skuPriceBean.getF_c_area());
                } else if (area_value == AREA_ZVALUE) {
                    temaiView.updateXianshiPrice(skuPriceBean.getZ_c_area());
                } else {
                    temaiView.updateXianshiPrice(skuPriceBean.getCprice());
                }
                isMatch = true;
                break;
            }
        }
        if (!isMatch) {
            //如果sku列表中没有找到对应限时价，则显示默认限时价
            temaiView.updateXianshiPrice(fsInfo.getCprice());
        }
    }

    /**
     * Restores the goods-level flash price. It has no effect before a flash-sale response has set
     * fsInfo.
     */
    public void resetXianshiPriceView() {
        if (fsInfo != null) {
            temaiView.updateXianshiPrice(fsInfo.getCprice());
        }
    }

    /**
     * 设置广告闪图
     */
    public void loadAdvImage(JPTemaiGoodsBean goodsBean) {
        if (goodsBean == null || goodsBean.getDetail_ad() == null) {
            return;
        }
        final JPTemaiAdvBean advBean = goodsBean.getDetail_ad();
        long currSecond = TimeUtil.getInstance().getSystemCurrTimeTypeLong() / 1000;
        if (currSecond >= advBean.getStime() && currSecond < advBean.getEtime()
                && !TextUtils.isEmpty(advBean.getPic_url())) {
            temaiView.setAdvImageViewTag(advBean);
            GlideImageManager.getInstance().loadImageAsBitmap(AppContextHolder.getContext()
                    , advBean.getPic_url(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    temaiView.advImageLoadReady(resource,resource.getWidth(),resource.getHeight());
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    temaiView.setAdvImageVisb(View.GONE);
                }
            });
        }
    }

    public void showAdvAreaView(JPTemaiAdvAreaBean bean) {
        if (bean != null) {
            temaiView.showAdvArea(bean);
            loadAdvAreaImage(bean.getLogo());
        }
    }

    /**
     * An empty URL skips the load. A failed load is ignored and leaves the view unchanged.
     */
    public void loadAdvAreaImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideImageManager.getInstance().loadImageAsBitmap(AppContextHolder.getContext()
                    , url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    temaiView.loadAdvAreaImageSuc(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                }
            });
        }
    }

    private MyAsyncTask couponInfo_requestTask;
    private ActivityRequestCallback couponInfoCallback;

    /**
     * 请求优惠券信息
     */
    public void requestCouponInfoData(String goods_id) {
        if (couponInfoCallback == null) {
            couponInfoCallback = new ActivityRequestCallback() {
                @Override
                public void handleResponse(String code, MapBean result) {
                    if (handleCode()) {
                        temaiView.setActivityConfig(goodsBean, null);
                    } else {
                        if ("1000".equals(code)) {
                            mDiscountDetailBean = (DiscountDetailBean) result.getOfType("discount_detail");
                            temaiView.setActivityConfig(goodsBean, mDiscountDetailBean);

                            ArrayList fslist = (ArrayList) result.getOfType("fslist");
                            fs_type = result.getInt("fs_type");
                            // Whether to request flash-sale data depends on the goods, its
                            // end-time state, fs_type and the fslist; TemaiDetailHelper makes that
                            // decision.
                            if (TemaiDetailHelper.isRequestFsInfo(goodsBean, isEndTimeGoods, fs_type, fslist)) {
                                requestXianshiData(goodsBean, fs_type);
                            }

                            skuDisBeenList = (List<SkuDisBean>) result.getOfType("sku_dis");
                            goods_dis = (String) result.getOfType("goods_dis");
                            temaiView.updateSkuDis();

                            List couponList = (List) result.getOfType("couponList");
                            List couponIndexList = (List) result.getOfType("couponIndexList");
                            CombinedPurchaseBean discount = (CombinedPurchaseBean) result.getOfType("discount");
                            // The coupon area is shown if any of the three sources has content. A
                            // combined-purchase discount is appended to the list as one more
                            // coupon entry. For example, a null couponList, an empty index list
                            // and a discount give a new one-element list.
                            if ((couponList != null && couponList.size() != 0)
                                    || (couponIndexList != null && couponIndexList.size() != 0) || discount != null) {
                                if (couponList == null) {
                                    couponList = new ArrayList<>();
                                }
                                if (discount != null) {
                                    couponList.add(TemaiDetailHelper.getJPTemaiCouponBean(discount));
                                }
                                temaiView.showCouponInfo(couponList, couponIndexList);
                            }

                        } else {
                            temaiView.setActivityConfig(goodsBean, null);
                        }
                    }
                }
            };
        }

        couponInfo_requestTask = TemaiDetailManager.requestCouponInfoData(goods_id, 0, couponInfoCallback);
    }

    @Override
    public void clickAddCoupons(BrandInfoBean info) {
        StatisticAgent.onEvent("click_temai_coupons_receive", info.getIdList());
        addCoupons(info);
    }

    private ActivityRequestCallback pickupCallback;

    /**
     * Each call replaces pickupCallback with a new instance. Because the guard checks the field, a
     * response that arrives after onDestroy has nulled it returns without doing anything. On
     * success the coupon list is fetched again so claimed coupons are redrawn, and a message is
     * shown in both cases.
     */
    public void addCoupons(BrandInfoBean info) {
        pickupCallback = new ActivityRequestCallback() {
            @Override
            public void handleResponse(String code, MapBean result) {
                if (JPTemaiDetailPresenter.this.pickupCallback == null) {
                    return;
                }
                if (handleCode()) {
                    showMsg();
                } else {
                    getCouponsList(goodsBean, isEndTimeGoods);
                    showMsg();
                }
            }
        };
        TemaiDetailManager.addCoupons(info.getIdList(), pickupCallback);
    }

    /**
     * 加载主图
     */

    public void loadSaleImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideImageManager.getInstance().loadImageAsBitmap(AppContextHolder.getContext()
                    , imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    temaiView.saleLoadSuc(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    temaiView.saleLoadFail();
                }
            });
        }
    }

    /**
     * 刷新分享手动触发的
     */
    @Subscriber(tag = "refresh")
    private void shareRefreshUI(String key) {
        refresh(true);
    }

    /**
     * 刷新
     */
    public void refresh(boolean isClear) {
        if (!TextUtils.isEmpty(goods_id)) {
            requestPopDetailData(goods_id);
            if (isClear)
                temaiView.setViewLayer(0);//将布局切换到隐藏布局
        } else {
            temaiView.showToast("参数错误，请稍后重试");
        }
    }

    /**
     * 加载缓存
     */
    public void loadCache() {
        //缓存
        MapBean cacheBean = null;
        if (!TextUtils.isEmpty(goods_id)) {
            cacheBean = LruCacheManager.instance().get(goods_id);
        }
        goodsBean = (cacheBean != null) ? (JPTemaiGoodsBean) cacheBean.getOfType("goods") : null;
        if (goodsBean != null) {
            isEndTimeGoods = TemaiDetailHelper.isEndTimeGoods(goodsBean);//缓存时先计算一下商品是否已过期
            temaiView.refreshPopView(goodsBean);
        }
        refresh(goodsBean == null);
    }

    /**
     * Cancels every tracked task and clears all SyncBean flags before starting, so a new round
     * starts with the detail and SKU flags both false. The detail uses the goods_id argument,
     * while the SKU request always uses the goods_id field.
     */
    public void requestPopDetailData(String goods_id) {
        cancelTask();
        syncBean.reset();
        pop_requestTask = TemaiDetailManager.requestPopDetailData(goods_id, popCallBack);
        requestSkuData();
    }

    public void requestSkuData() {
        // The SKU key carries the SKU suffix when one is known. Ids "123" and "456" give
        // "123_456", an sku_id of "" gives "123_", and a null sku_id gives "123".
        sku_requestTask = SkuDataLoader.requestSkuInfo(goods_id + (sku_id != null ? "_" + sku_id : ""), skuCallback);
    }

    /**
     * 请求详情接口请求回调
     */
    public void initCallback(ContentLayout2 endLoading) {
        popCallBack = new PopApiCallback(endLoading) {
            @Override
            public void handleResponse(String code, MapBean result) {
                JPTemaiStatisticAgentHelper.setDataFillingStartTime();
                if (!hasCompletedForDetail) {
                    hasCompletedForDetail = true;
                    JPTemaiStatisticAgentHelper.pageRequest(result);
                }
                // On this path the detail is marked finished without success, and updateView is
                // not called here. A later SKU response therefore finds the detail finished but
                // unsuccessful and draws nothing.
                if (handleCode()) {
                    syncBean.setPopFinish(true);
                    JPTemaiStatisticAgentHelper.setDataFillingEndTime();
                } else {
                    if ("1000".equals(code)) {
                        // goodsBean is replaced even when the response holds no goods, but success
                        // is marked only for a non-null bean. The requests that follow run either
                        // way: the coupon-list, photo and question methods check for a null bean,
                        // and the coupon-info request uses goods_id.
                        goodsBean = (JPTemaiGoodsBean) result.getOfType("goods");
                        isEndTimeGoods = TemaiDetailHelper.isEndTimeGoods(goodsBean);//先计算一下商品是否已过期

                        if (goodsBean != null) {
                            syncBean.setPopSuccess(true);
                        }
                        // 请求优惠券数据
                        getCouponsList(goodsBean, isEndTimeGoods);
                        requestCouponInfoData(goods_id);
                        // 请求真人秀商品数据
                        requestRealPhoto(goodsBean);
                        // 请求问大家数据
                        requestQuestion(goodsBean);
                        TemaiDetailHelper.saveToBrowseRecord(recordQimi, goodsBean);
                    } else {
                        // Code "2002" is treated as empty content. Every other non-"1000" code is
                        // treated as an error.
                        if ("2002".equals(code)) {
                            handleEmpty();
                        } else {
                            handleError();
                        }
                    }
                    //1、商品信息加载完成
                    syncBean.setPopFinish(true);
                    // Passing IS_POP (true) makes updateView call refreshAllView if the SKU
                    // request has already finished.
                    syncBean.updateView(SyncBean.IS_POP);
                }
            }
        };
    }


    private ActivityRequestCallback mQuestionCallback;
    private MyAsyncTask mQuestionTask;

    /**
     * Runs only when the goods has show_ask_answer set to 1. The callback is created once. Only a
     * "1000" response updates the view, so failures leave the question area as it was.
     */
    final void requestQuestion(JPTemaiGoodsBean goodsBean) {

        if (goodsBean != null && goodsBean.getShow_ask_answer() == 1) {
            if (mQuestionCallback == null) {
                mQuestionCallback = new ActivityRequestCallback() {
                    @Override
                    public void handleResponse(String code, MapBean result) {
                        if (!handleCode()) {
                            if ("1000".equals(code)) {
                                QuestionInfoBean questionInfoBean = (QuestionInfoBean) result.getOfType("question_info");
                                temaiView.showAskEverybodyView(questionInfoBean);
                            }
                        }
                    }
                };
            }
            mQuestionTask = TemaiDetailManager.requestQuestion(goods_id, mQuestionCallback);
        }
    }

    private MyAsyncTask realPhoto_requestTask;
    private ActivityRequestCallback realPhotoCallback;

    /**
     * The response first removes goods_id from RealPhotoRequestCache, whatever the result. The
     * section is shown, with an exposure event, only when there is at least one image. An empty
     * result or a non-"1000" code hides it.
     */
    final void requestRealPhoto(JPTemaiGoodsBean goodsBean) {
        if (goodsBean != null) {
            if (goodsBean.getShow_real_img() == SHOW_REAL_IMG) {
                if (realPhotoCallback == null) {
                    realPhotoCallback = new ActivityRequestCallback() {
                        @Override
                        public void handleResponse(String code, MapBean result) {
                            //请求真人秀商品列表返回后，清空cache
                            RealPhotoRequestCache.instance().remove(goods_id);
                            if (!handleCode()) {
                                if ("1000".equals(code)) {
                                    RealPhotoBean photoBean = (RealPhotoBean) result.getOfType("realPhoto");
                                    if (photoBean != null && photoBean.getImgs() != null && photoBean.getImgs().size() > 0) {
                                        temaiView.showRealPhoto(photoBean);
                                        //曝光打点
                                        StatisticAgent.onEvent("exposure_temai_pic", goods_id);
                                    } else {
                                        temaiView.hiddenRealPhoto();
                                    }
                                } else {
                                    temaiView.hiddenRealPhoto();
                                }
                            }
                        }
                    };
                }
                realPhoto_requestTask = RealPhotoManager.requestRealPhotoData(goods_id, realPhotoCallback);
            }
        }
    }

    /**
     * 重置sku
     */
    public void resetSku() {
        syncBean.resetSku();
    }

    /**
     * 判断消息的小红点的显示与影藏
     */
    private void showRedDot(String count) {
        if (!TextUtils.isEmpty(count) && JPUtils.getInstance().isNumeric(count)
                && Integer.parseInt(count) > 0) {
            titleView.showRedDot(View.VISIBLE);
        } else {
            titleView.showRedDot(View.GONE);
        }
    }

    /**
     * When the user is not logged in, the dot is left as it is.
     */
    public void showRedDot() {
        if (InitManager.isLogin)
            showRedDot(ReadCountMessageManager.getInstance().getNopaynumber());
    }

    /**
     * Receives event-bus posts tagged "EntryRedCount" and applies the same numeric rule.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String count) {
        showRedDot(count);
    }

    /**
     * Skipped while a flash sale of type 1 is active, when goods status is 1, or when the deadline
     * has already passed. The timer gets the difference between the converted deadline and the
     * current time, ticking every 1000. For example, 1,000,000 minus 940,000 gives 60,000. Any
     * earlier timer is cancelled first so only one runs at a time, and when it finishes the page
     * reloads with refresh(true).
     */
    public void showLimitTime(JPTemaiGoodsBean goodsBean, boolean isFlashSale) {
        if (goodsBean != null) {
            if (!isFlashSale || fs_type != 1) {
                long endTimeMs = TimeUtil.changeTimeSToMs(goodsBean.getDateline());
                final long systemTimeS = TimeUtil.getInstance().getSystemCurrTimeTypeLong();
                if (goodsBean.getStatus() != 1) {
                    if (endTimeMs - systemTimeS > 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        timer = new JPCountDownTimer(endTimeMs - systemTimeS, 1000);
                        timer.setDownTimerListener(new JPCountDownTimer.OnDownTimerListener() {
                            @Override
                            public void onDownTime(String d, String h, String m, String s) {
                                String downHour = "剩" + d + "天" + h + "时" + m + "分" + s + "秒";
                                temaiView.updateLimitTimeDownTime(downHour, d, h, m, s);
                            }

                            @Override
                            public void onDownFinish() {
                                refresh(true);
                            }
                        });
                        timer.start();
                    }
                }
            }
        }
    }

    public void cancleLimitTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancels the seven stored request tasks and nulls each one, so a second call does nothing.
     * The coupon-add request is not stored; its late response is dropped through the null check on
     * pickupCallback instead.
     */
    public void cancelTask() {
        if (pop_requestTask != null) {
            pop_requestTask.cancel(true);
            pop_requestTask = null;
        }
        if (sku_requestTask != null) {
            sku_requestTask.cancel(true);
            sku_requestTask = null;
        }
        if (pickupcoupon_requestTask != null) {
            pickupcoupon_requestTask.cancel(true);
            pickupcoupon_requestTask = null;
        }
        if (xianshi_requestTask != null) {
            xianshi_requestTask.cancel(true);
            xianshi_requestTask = null;
        }
        if (couponInfo_requestTask != null) {
            couponInfo_requestTask.cancel(true);
            couponInfo_requestTask = null;
        }
        if (realPhoto_requestTask != null) {
            realPhoto_requestTask.cancel(true);
            realPhoto_requestTask = null;
        }
        if (mQuestionTask != null) {
            mQuestionTask.cancel(true);
            mQuestionTask = null;
        }
    }

    /**
     * Nulling pickupCallback makes any coupon-add response still in flight return at its guard.
     * The tasks are then cancelled and the presenter leaves both buses, so posts no longer reach
     * it.
     */
    public void onDestroy() {
        cancleLimitTimer();
        this.pickupCouponCallback = null;
        this.xianshiCallback = null;
        this.popCallBack = null;
        this.skuCallback = null;
        this.pickupCallback = null;
        this.realPhotoCallback = null;
        cancelTask();
        EventBusManager.getInstance().unregister(this);
        ShareManager.getInstance().unRegister(this);
    }

    /**
     * Calls showSkuDis for every entry whose id matches, so with duplicate ids the last one is
     * shown. An empty list or a null id shows null. When nothing matches, the view is not called
     * and keeps its previous text.
     */
    public void showSkuDis(String skuId) {

        if (skuDisBeenList != null && skuDisBeenList.size() > 0 && skuId != null) {
            for (SkuDisBean disBeen : skuDisBeenList) {
                if (disBeen != null && skuId.equals(disBeen.getSku_id())) {
                    temaiView.showSkuDis(disBeen.getDis());
                }
            }
        } else {
            temaiView.showSkuDis(null);
        }
    }

    /**
     * goods_dis is the goods-level discount text from the coupon-info response, and stays null
     * before that response arrives.
     */
    public void showDefaultDis() {
        temaiView.showSkuDis(goods_dis);
    }

    public String getGoods_dis() {
        return goods_dis;
    }

    /**
     * May return a bean taken from the cache, a bean from the latest detail response, or null
     * before either.
     */
    public JPTemaiGoodsBean getGoodsBean() {
        return goodsBean;
    }

    public DiscountDetailBean getDiscountDetailBean() {
        return mDiscountDetailBean;
    }

    public JPTemaiSkuInfoBean getSkuInfoBean() {
        return skuInfoBean;
    }

    public ArrayList<JPTemaiGoodsSku> getGoodsSkuList() {
        return goodsSkuList;
    }

    /**
     * Worked out by TemaiDetailHelper whenever goodsBean is set from the cache or from a "1000"
     * detail response.
     */
    public boolean isEndTimeGoods() {
        return isEndTimeGoods;
    }
}
