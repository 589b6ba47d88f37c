/*
 * Drives the group-buy detail screen: each method starts one kind of network request and passes
 * the parsed result to the view object given to the constructor. start() loads the detail first.
 * Its callback stores pintuanInfo and pintuanId, and the ptList, brand, nearby and vip requests
 * all send pintuanId, so they depend on that callback having run. Each loader keeps its own task
 * field and starts a request only when MyAsyncTask.isFinish returns true for the previous task of
 * that kind. The goods paging counter and the one-time tracking flag persist across calls.
 */
package com.pelvolin.ui.pintuan.mvp;

import android.content.Intent;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailRequests;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;
import com.pelvolin.ui.sku.view.SkuSelectorView;

import java.util.List;

public class PinTuanDetailPresenter implements PinTuanContract2.View2 {

    /**
     * Receives every result and supplies the content layout and context; the constructor links it
     * back to this object through setPresenter.
     */
    private PinTuanContract2.Presenter view;

    private MyAsyncTask loadDetailTask;
    private MyAsyncTask nearbyTask;
    private MyAsyncTask goodsTask;
    private MyAsyncTask ptListTask;
    private MyAsyncTask brandTask;
    private MyAsyncTask blocksTask;
    private MyAsyncTask vipTask;

    private LayoutCallback detailCallback;
    private BaseCallback nearbyCallback;
    private BaseCallback goodsCallback;
    private BaseCallback ptListCallback;
    private BaseCallback brandCallback;
    private BaseCallback blocksCallback;
    private BaseCallback vipCallback;

    /**
     * Copied from the starting Intent's extras; they stay null if startIntent received null or was
     * never called.
     */
    private String itemId, pt, info, backHome;
    /**
     * Set from the detail response's goods id and null until that response has been handled.
     */
    private String pintuanId;

    private GroupDetailBean pintuanInfo;

    /**
     * Next goods page to request; advanced after each non-empty page and reset to 1 by showPopup.
     */
    private int pageNo = 1;

    /**
     * Makes the entry tracking event fire only on the first successful detail load, even when the
     * detail is reloaded later.
     */
    private boolean firstLoad = true;

    private SkuSelectorView skuView;

    public PinTuanDetailPresenter(PinTuanContract2.Presenter view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void startIntent(Intent intent) {
        if (intent != null) {
            itemId = intent.getStringExtra("item_id");
            pt = intent.getStringExtra("pt");
            info = intent.getStringExtra("info");
            backHome = intent.getStringExtra("back_home");
        }
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        if (MyAsyncTask.isFinish(loadDetailTask)) {
            if (isVisible) {
                // Layer 0 is set before the request only when isVisible is true, so a reload with
                // false keeps the current layer; a "1000" response then switches to layer 1.
                view.getContent().setViewLayer(0);
            }
            detailCallback = new LayoutCallback(view.getContent()) {

                @Override
                public void handleResponse(String errCode, MapBean bean) {

                    if (!handle()) {
                        if ("1000".equals(errCode)) {
                            iContentLayout.setViewLayer(1);
                            pintuanInfo = (GroupDetailBean) bean.get("pintuan_info");

                            if (pintuanInfo != null) {
                                if (firstLoad) {
                                    firstLoad = false;
                                    ZhugeManager.trackEventWithJson("进入拼详页", pintuanInfo.getZgJson());
                                }

                                // Goods info, the stored pintuanId and the vip load all depend on
                                // getItem being non-null; otherwise the response only updates
                                // pintuanInfo.
                                if (pintuanInfo.getItem() != null) {
                                    // This is the id that the later ptList, brand, nearby and vip
                                    // requests send.
                                    pintuanId = pintuanInfo.getGoods().getGoodsId();
                                    view.showGoodsInfo(pintuanInfo);

                                    // 类型为3时加载会员与优惠券信息
                                    if (pintuanInfo.getItem().getStatus() == 3) {
                                        loadVipInfo();
                                    }
                                }
                            }
                        } else {
                            // Any errCode other than "1000" goes to handleError; responses for
                            // which handle() returns true skip both branches.
                            handleError();
                        }
                    }
                }
            };
            loadDetailTask = PintuanTasks.loadGroupList(itemId, pt, info, detailCallback);
        }
    }


    @Override
    public void showMessage(String path) {
        if (MyAsyncTask.isFinish(goodsTask)) {
            goodsCallback = new com.base.ib.callback.BaseCallback() {
                @Override
                public void handleResponse(String errCode, MapBean bean) {

                    if (!handle()) {
                        if ("1000".equals(errCode)) {

                            // Defaults to 0 when the response has no more_page entry.
                            int morePage = 0;
                            if (bean.get("more_page") != null) {
                                morePage = (int) bean.get("more_page");
                            }

                            List list = (List) bean.get("goods");

                            // Example: with pageNo 1 and 10 goods returned, showRecommendGoods
                            // gets them and pageNo becomes 2; the next call requests page 2, and
                            // its goods go to showLikeGoods. An empty list leaves pageNo unchanged
                            // and calls showProgress.
                            if (!MiscUtils.isEmpty(list)) {
                                if (pageNo == 1) {
                                    view.showRecommendGoods(list);
                                } else {
                                    view.showLikeGoods(list);
                                }

                                pageNo++;
                            } else {
                                view.showProgress();
                            }

                            // This runs after the list check, so an empty page with more_page 1
                            // calls showProgress twice.
                            if (morePage == 1) {
                                view.showProgress();
                            }
                        }
                    }
                }
            };
            // pageNo is read when the request starts and is only advanced in the callback, so the
            // following page is requested only after this response has been handled.
            goodsTask = PintuanTasks.loadDetailAndCache(path, pageNo, goodsCallback);
        }
    }


    @Override
    public void onRefreshComplete() {
        if (MyAsyncTask.isFinish(ptListTask)) {
            ptListCallback = new com.base.ib.callback.BaseCallback() {
                @Override
                public void handleResponse(String errCode, MapBean bean) {

                    // Success here is decided by isCodeSuccess, not by comparing errCode with
                    // "1000".
                    if (!handle() && bean.isCodeSuccess()) {
                        List ptList = (List) bean.getOfType("ptList");
                        view.showPtList(bean.getString("title"), ptList);
                    }
                }
            };
            ptListTask = PintuanTasks.loadListByPair(itemId, pintuanId, ptListCallback);
        }
    }

    @Override
    public void updateContent() {
        if (MyAsyncTask.isFinish(brandTask)) {
            brandCallback = new com.base.ib.callback.BaseCallback() {
                @Override
                public void handleResponse(String errCode, MapBean bean) {
                    if (!handle()) {
                        if ("1000".equals(errCode)) {
                            List list = (List) bean.get("goods");
                            view.showGoodsList(bean.getString("title"), list);
                        }
                    }
                }
            };
            brandTask = PintuanTasks.loadAndCacheList(pintuanId, brandCallback);
        }
    }

    // 加载会员信息
    public void loadVipInfo() {
        // Called from the detail callback when the item status is 3, right after pintuanId has
        // been set there.
        if (MyAsyncTask.isFinish(vipTask)) {
            vipCallback = new BaseCallback() {
                @Override
                public void handleResponse(String errorCode, MapBean map) {
                    if (!handle()) {
                        if ("1000".equals(errorCode)) {

                            VipInfoBean vipInfo = (VipInfoBean) map.getOfType("vip_info");
                            view.showVipInfo(vipInfo);
                            // 优惠券信息填充
                            List coupons = (List) map.getOfType("couponList");
                            List couponIndex = (List) map.getOfType("couponIndexList");
                            // && binds tighter than ||, so coupons are shown when either list is
                            // non-empty, and the other list may then be null or empty.
                            if (coupons != null && coupons.size() != 0 || couponIndex != null && couponIndex.size() != 0) {
                                view.showCoupons(coupons, couponIndex);
                            }
                        }
                    }
                }
            };
            vipTask = GoodsDetailRequests.fetchGoodsInfoByType(pintuanId, 1, vipCallback);
        }
    }

    @Override
    public void hideProgress() {
        if (MyAsyncTask.isFinish(blocksTask)) {
            blocksCallback = new com.base.ib.callback.BaseCallback() {

                @Override
                public void handleResponse(String errCode, MapBean bean) {
                    // The blocks are shown whenever the response reports success through
                    // isCodeSuccess.
                    if (bean.isCodeSuccess()) {
                        List beanList = (List) bean.getOfType("blocks");
                        view.showBlocks(beanList);
                    }
                }
            };
            // Requests ad blocks under "pdetail" with empty other arguments; it uses neither
            // itemId nor pintuanId, so it does not depend on the detail load.
            blocksTask = GoodsListLoader.loadAdsAsync("", "pdetail", "", blocksCallback);
        }
    }


    @Override
    public void showLoading() {
        if (MyAsyncTask.isFinish(nearbyTask)) {
            nearbyCallback = new com.base.ib.callback.BaseCallback() {
                @Override
                public void handleResponse(String errCode, MapBean bean) {

                    if (!handle()) {
                        if ("1000".equals(errCode)) {
                            PinTuanNearByBean nearBy = (PinTuanNearByBean) bean.get("nearby");
                            // Nearby groups are shown only when the bean exists and its list has
                            // at least one entry.
                            if (nearBy != null && nearBy.getList().size() > 0) {
                                view.showNearBy(nearBy);
                            }
                        }
                    }
                }

            };
            nearbyTask = PintuanTasks.loadDetailByPair(itemId, pintuanId, nearbyCallback);
        }
    }


    @Override
    public String getSkuList() {
        // Returns the item_id extra from the Intent.
        return itemId;
    }

    @Override
    public String getSkuInfo() {
        return pintuanId;
    }

    @Override
    public String getRequestSource() {
        // Returns the back_home extra from the Intent.
        return backHome;
    }

    @Override
    public void showPopup() {
        // Only resets paging, so the next showMessage call requests page 1 again and sends its
        // goods to showRecommendGoods.
        pageNo = 1;
    }

    @Override
    public SkuSelectorView getSkuView() {
        // Created once, on first use, with the view's context and then reused.
        if (skuView == null) {
            skuView = new SkuSelectorView(view.getContext2());
        }
        // The channel is reassigned from the info extra on every call, so a reused view gets the
        // current value.
        skuView.setChannel(info);
        return skuView;
    }


    @Override
    public GroupDetailBean getGoodsInfo() {
        return pintuanInfo;
    }

    @Override
    public void start() {
        // Starts only the detail load, with layer 0 shown first; the other loaders run only when
        // their own methods are called.
        setLoadingVisible(true);
    }
}
