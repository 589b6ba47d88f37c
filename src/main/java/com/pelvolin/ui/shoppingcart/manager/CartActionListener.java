package com.pelvolin.ui.shoppingcart.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ToastUtil;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftListBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.ui.shoppingcart.view.IShoppingBagView;
import com.pelvolin.ui.shoppingcart.view.SellShoppingBagItemView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagView;
import com.pelvolin.ui.start.bean.SideAdBean;
import com.pelvolin.util.ControllerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The presenter of the cart screen JPNewShoppingBagActivity. The cart's rules (loading, counts,
 * selection, deleting, settling, gifts, free goods) are ShoppingCartPresenter's, which the cart
 * tab uses too; this adds the screen's own steps and hands the presenter's output to the screen
 * through an adapter of its view.
 */
public class CartActionListener extends ShoppingCartPresenter {

    private final IShoppingBagView bagView;

    public CartActionListener(IShoppingBagView bagView) {
        super(new BagViewAdapter(bagView));
        this.bagView = bagView;
    }

    /** Opens the cart screen; reset has it start afresh. */
    public static void openShoppingBag(boolean reset) {
        Intent intent = new Intent(AppEngine.getApplication(), JPNewShoppingBagActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("reset", reset);
        AppEngine.getApplication().startActivity(intent);
    }

    /** openShoppingBag under the name the bundle page uses. */
    public static void goToShoppingCart(boolean reset) {
        openShoppingBag(reset);
    }

    /** Whether the tip that leads to the cart shows after goods were added. */
    public static void setAddCartGuideSwitch(boolean on) {
        AppConfig.getInstance(AppEngine.getApplication()).setAddCartGuideSwitch(on);
    }

    /** Marks the cart for a reload when it is shown again. */
    public static void setRefresh(boolean refresh) {
        ShoppingCartPresenter.setNeedRefresh(refresh);
    }

    /** Loads the cart with the coupon chosen for it (couponCode) or none (cancelCoupon "1"). */
    public void loadShoppingBag(boolean reset, String couponCode, String cancelCoupon) {
        loadBagData(true, reset, couponCode, cancelCoupon);
    }

    /** Reloads the cart, with the loading layer or (pull to refresh) without it. */
    public void refreshShoppingBag(boolean showLoading, boolean reset, String couponCode, String cancelCoupon) {
        loadBagData(showLoading, reset, couponCode, cancelCoupon);
    }

    /** The free goods of the cart's gift activities. */
    public void loadFreebuyGoods(String giftActivityIds) {
        loadZeroYuanGifts(giftActivityIds);
    }

    /**
     * 1 when goods must be chosen before settling, 0 when the cart has nothing to choose (the
     * order then goes with what the server settles).
     */
    public int getSettleType() {
        JPShoppingBag bag = bagView.getShoppingBag();
        return bag == null || bag.getGoodsList().isEmpty() ? 0 : 1;
    }

    @Override
    public Boolean isEditMode() {
        return ShoppingBagManager.getInstance().isEditMode();
    }

    public void goShopping(JPShoppingBag bag) {
        goToTodayRecommend(bag);
        bagView.getHostActivity().finish();
    }

    public void showHistory(JPShoppingBag bag) {
        goToScanPage(bag);
    }

    /** Back from a cart opened by a notification goes to the home screen. */
    public void onBack(int pushNoti) {
        if (pushNoti > 0) {
            ControllerUtil.startMainActivity();
        }
    }

    public void onPageStart() {
        sendPageStartStat();
    }

    public void onPageEnd() {
        sendPageEndStat();
    }

    /** The visible area and the rows' tops of the "you may like" list, for its exposure. */
    public void initExposure(Rect visibleRect, int[] rowTops) {
        setItemBounds(visibleRect, rowTops);
    }

    public void settle(JPShoppingBag bag) {
        settleBag(bag);
    }

    public void deleteSelectedGoods() {
        deleteSelectedGoods(bagView.getHostActivity());
    }

    /** Goes straight to order confirm with goodsInfo (the chosen goods), with the gifts chosen. */
    public void checkout(Activity activity, String goodsInfo, String state, String info, int from, String skuIds) {
        OrderConfirmActivityPresenter.startOrderConfirmAct(activity, state, CartManager.getInstance().joinExtraParams(),
                goodsInfo, info);
    }

    /** The gift lines are bound again: the choices of the last ones are dropped. */
    public void clearGiftParams() {
        CartManager.getInstance().clearExtraParams();
    }

    /** The gift chosen for the gift line key (its param goes with the order). */
    public void saveGiftParams(String key, String param) {
        CartManager.getInstance().putExtraParam(key, param);
    }

    /** Another gift was chosen for the gift line key: kept, and its title shown on the line. */
    public void setGiftParams(String key, JPGiftListBean gift) {
        saveGiftParams(key, gift.getParam());
        bagView.updateGiftInfo(key, gift.getReplace_title());
    }

    /** A gift line was tapped: its choices open, with the one chosen now marked. */
    public void clickSelectGift(JPGiftBean gift, String key) {
        bagView.showGiftSelect(gift.getGiftSelectBeen(), CartManager.getInstance().getExtraParam(key), key);
    }

    /** The link of a gift group: the gift choice closes and the page opens. */
    public void clickGiftGroup(String url) {
        bagView.hideGiftSelect();
        openPromotionLink(url);
    }

    /** The coupon row of a goods: its brand's coupons open. */
    public void showBrandCoupons(List<BrandInfoBean> coupons, String title) {
        bagView.showBrandCoupon(coupons, title);
    }

    /**
     * Picks up a brand coupon: the row spins until the answer; then it shows picked up (2), or
     * keeps its state with the server's message.
     */
    public void pickupBrandCoupon(final BrandInfoBean coupon) {
        final RxActivity host = bagView.getHostActivity();
        bagView.updateBrandCoupon(true, coupon.getCoupon_id(), 0);
        CartManager.getInstance().requestCartRemove(coupon.getIdList())
                .compose(host.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            bagView.updateBrandCoupon(false, coupon.getCoupon_id(), 2);
                        } else {
                            bagView.updateBrandCoupon(false, coupon.getCoupon_id(), 0);
                        }
                        if (!TextUtils.isEmpty(mapBean.getMsg())) {
                            ToastUtil.showShortToast(mapBean.getMsg());
                        } else if (200 != mapBean.getHttpCode()) {
                            ToastUtil.showShortToast("操作失败！");
                        }
                    }
                });
    }

    /** Hands what the cart's presenter shows to the cart screen. */
    static class BagViewAdapter implements ShoppingBagView {

        private final IShoppingBagView bagView;

        BagViewAdapter(IShoppingBagView bagView) {
            this.bagView = bagView;
        }

        @Override
        public Object getDependType() {
            return bagView.getDependType();
        }

        @Override
        public ContentLayout getContentLayout() {
            return bagView.getContentLayout();
        }

        @Override
        public void setNowContentViewLayer(int layer) {
            bagView.setNowContentViewLayer(layer);
        }

        @Override
        public void showEmptyState() {
            bagView.finishRefresh();
        }

        @Override
        public void showMessage(String msg) {
            ToastUtil.showShortToast(msg);
        }

        @Override
        public void showCart(JPShoppingBag shoppingBag) {
            bagView.bindShoppingBag(shoppingBag);
        }

        @Override
        public void showItemView(SellShoppingBagItemView itemView) {
            bagView.disableItemView(itemView);
        }

        @Override
        public void showRecommendGoods(List<JPGoodsBean> data) {
            bagView.showYouLikeGoods(data);
        }

        @Override
        public void showSideAd(SideAdBean ad) {
            bagView.bindSideAd(ad);
        }

        @Override
        public void showTotalCount(int visibility) {
            bagView.setTitleRightVisible(visibility);
        }

        @Override
        public void showFreebuyGoods(ArrayList<FreebuyGoodItemBean> data) {
            bagView.showFreebuyItems(data);
        }

        @Override
        public void showBrandList(ArrayList<BrandInfoBean> brandList, BrandInfoBean curentBrand, String brandId) {
            bagView.showBrandCoupon(brandList, "");
        }

        @Override
        public void showSummary(boolean allSelected, String totalPrice, String unusedValue, String privateInfo,
                                int count, String payText) {
            JPShoppingBag bag = bagView.getShoppingBag();
            boolean show = bag != null && bag.getCart_sku() > 0;
            bagView.updateBottomBar(show, totalPrice, privateInfo, payText, count);
        }

        @Override
        public JPShoppingBag getCurrentCart() {
            return bagView.getShoppingBag();
        }

        @Override
        public void refreshData() {
            bagView.delayRefreshUI();
        }

        /** The cart tab's single member card choice; this screen offers no card. */
        @Override
        public boolean isEditMode() {
            return false;
        }

        @Override
        public RxActivity getHostActivity() {
            return bagView.getHostActivity();
        }

        /** The cart tab's continuous member card choice; this screen offers no card. */
        @Override
        public boolean isLoadingMore() {
            return false;
        }

        /**
         * The cart tab scrolls to the goods of this SKU; this screen's list keeps no anchors, the
         * presenter's message that follows tells the user.
         */
        @Override
        public void showToast(String skuId) {
        }

        @Override
        public void showLoading() {
            bagView.setNowContentViewLayer(0);
        }

        @Override
        public String getPageTag() {
            return "结算";
        }
    }
}
