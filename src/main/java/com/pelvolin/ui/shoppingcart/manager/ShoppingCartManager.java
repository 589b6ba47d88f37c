package com.pelvolin.ui.shoppingcart.manager;

import com.base.http.MapBean;
import com.pelvolin.ui.shoppingcart.api.CartBatchAddApi;
import com.pelvolin.ui.shoppingcart.api.SettleApi;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDown;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.util.JpEventBus;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The cart as the pages outside it see it (goods detail, the SKU choice, order confirm, the
 * home entry): its count and reserved time, its bus, adding, deleting and the goods check before
 * an order. The state and the requests are CartManager's; this keeps the cart's countdown, which
 * runs while the cart holds goods for a limited time (cart_time_out after server_current_time).
 */
public class ShoppingCartManager {

    private static ShoppingCartManager instance;

    private CartCountDown cartCountDown;
    private CartManager observedManager;

    public static synchronized ShoppingCartManager getInstance() {
        if (instance == null) {
            instance = new ShoppingCartManager();
        }
        instance.observe();
        return instance;
    }

    private ShoppingCartManager() {
    }

    /** Follows the cart's count (each CartManager, which starts afresh after a release). */
    private void observe() {
        final CartManager manager = CartManager.getInstance();
        if (manager == observedManager) {
            return;
        }
        observedManager = manager;
        manager.getEventBus().registerType(JPGoodsSkuIncrease.class).subscribe(new Action1<JPGoodsSkuIncrease>() {
            @Override
            public void call(JPGoodsSkuIncrease info) {
                updateCountDown(info);
            }
        });
    }

    /** (Re)starts the cart's countdown for the time its goods stay reserved, or stops it. */
    private void updateCountDown(JPGoodsSkuIncrease info) {
        if (cartCountDown != null) {
            cartCountDown.cancel();
            cartCountDown = null;
        }
        long left = (info.getCart_time_out() - info.getServer_current_time()) * 1000;
        if (info.getCart_sku() > 0 && info.getCart_time_out() > 0 && left > 0) {
            cartCountDown = new CartCountDown(getEventBus(), left, 100L);
            cartCountDown.startCountDown();
        }
    }

    /** The count and times of the last cart answer. */
    public JPGoodsSkuIncrease getCartInfo() {
        JPGoodsSkuIncrease info = CartManager.getInstance().getGoodsSkuIncrease();
        return info == null ? new JPGoodsSkuIncrease() : info;
    }

    /**
     * The cart's bus: JPGoodsSkuIncrease after each change of the count, Boolean and Integer to
     * have the cart screens reload, String a coupon code chosen for the cart, and the countdown's
     * events.
     */
    public JpEventBus getEventBus() {
        return CartManager.getInstance().getEventBus();
    }

    /** getEventBus under the name the order confirm pages use. */
    public JpEventBus getBus() {
        return getEventBus();
    }

    /** getEventBus under the name the SKU choice uses. */
    public JpEventBus getRxBus() {
        return getEventBus();
    }

    /** getEventBus under the name goods detail uses to have the cart reload. */
    public JpEventBus getRefreshBus() {
        return getEventBus();
    }

    /** The running countdown of the cart's reserved time, null when none runs. */
    public CartCountDown getCartCountDown() {
        return cartCountDown;
    }

    /** 0 while the cart holds goods, 1 when it is empty (nothing reserved, no countdown to show). */
    public int getCartStatus() {
        return getCartInfo().getCart_sku() > 0 ? 0 : 1;
    }

    /** Adds num of a SKU to the cart (pageFrom: the page it is added from, 1 goods detail). */
    public Observable<MapBean> addToCart(String goodsId, String skuId, int num, int pageFrom) {
        return CartManager.getInstance().requestGoodsNum(goodsId, skuId, num, pageFrom);
    }

    /**
     * Adds the goods of a bundle (goodsList: the JSON array of goods_id, sku_id, num) to the cart
     * in one request; the cart reloads when it succeeds.
     */
    public Observable<MapBean> addBundleToCart(String sign, String goodsList, String abId, String bundleId) {
        return CartBatchAddApi.addBatch(goodsList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                });
    }

    /** The goods as the delete request sends them: [{goods_id, sku_id, num}]. */
    public String getGoodsParams(List<JPShoppingBagGoods> goodsList) {
        return CartManager.getInstance().goodsListToJson(goodsList);
    }

    /** Forgets the cart's last answer before goods are taken out of it. */
    public void prepareDelete() {
        CartManager.getInstance().reset();
    }

    /**
     * Deletes goods from the cart (goodsParams as getGoodsParams gives them, fromType the reason
     * the statistics need, delParams what the cart answer gave the goods).
     */
    public Observable<MapBean> deleteGoods(String goodsParams, String fromType, String delParams) {
        return CartManager.getInstance().requestGoodsDelete(goodsParams, fromType, delParams);
    }

    /** Deletes the goods; emits whether the cart took them out. */
    public Observable<Boolean> deleteGoods(List<JPShoppingBagGoods> goodsList) {
        return deleteGoods(getGoodsParams(goodsList), "1", "").map(new Func1<MapBean, Boolean>() {
            @Override
            public Boolean call(MapBean mapBean) {
                return "1000".equals(mapBean.getCode());
            }
        });
    }

    /**
     * The check of the chosen goods before an order is placed (coupon, activities, the address,
     * the pay way and the purse amount the order uses).
     */
    public Observable<MapBean> checkGoods(String couponCode, String activityIds, String payType, String addressId,
                                          String payWayCode, String jpPurseAmount) {
        return SettleApi.checkSettle(couponCode, activityIds, "1", addressId, payType, jpPurseAmount,
                CartManager.getInstance().getSelectedGoodsJson(), "", null, "-1", null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                });
    }

    /** An order was placed from the cart: the cart screens reload. */
    public void refresh() {
        ShoppingCartPresenter.setNeedRefresh(true);
        getEventBus().post(Integer.class, 1);
    }
}
