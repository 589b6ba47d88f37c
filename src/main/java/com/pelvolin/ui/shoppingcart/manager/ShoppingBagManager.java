package com.pelvolin.ui.shoppingcart.manager;

import com.base.http.MapBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.util.JpEventBus;

import java.util.List;

import rx.Observable;

/**
 * The state of the cart screen JPNewShoppingBagActivity besides the cart itself (which
 * CartManager holds): edit mode, the coupon the cart is loaded with, and whether it must reload.
 */
public class ShoppingBagManager {

    private static ShoppingBagManager instance;

    private boolean editMode;
    /** The coupon code the cart is loaded with ("" none chosen). */
    private String loadParam = "";
    /** 1 when the user chose to use no coupon, else 0. */
    private int loadFlag;

    public static synchronized ShoppingBagManager getInstance() {
        if (instance == null) {
            instance = new ShoppingBagManager();
        }
        return instance;
    }

    private ShoppingBagManager() {
    }

    /** The cart's bus (see ShoppingCartManager.getEventBus). */
    public JpEventBus getBus() {
        return ShoppingCartManager.getInstance().getEventBus();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public String getLoadParam() {
        return loadParam;
    }

    public int getLoadFlag() {
        return loadFlag;
    }

    /** The coupon chosen for the cart: "" means none (the cart is then loaded without one). */
    public void setCoupon(String couponCode) {
        loadParam = couponCode == null ? "" : couponCode;
        loadFlag = loadParam.isEmpty() ? 1 : 0;
    }

    /** True once after the cart was changed elsewhere (CartActionListener.setRefresh). */
    public boolean needRefresh() {
        CartManager manager = CartManager.getInstance();
        boolean refresh = manager.isAllSelected();
        if (refresh) {
            manager.setAllSelected(false);
        }
        return refresh;
    }

    public List<JPShoppingBagGoods> getSelectedGoods() {
        return CartManager.getInstance().getSelectedGoods();
    }

    /** Chooses all of goods, or none. */
    public void selectAll(boolean all, List<JPShoppingBagGoods> goods) {
        CartManager.getInstance().setSelectedGoods(all ? goods : null);
    }

    /** The goods as the order requests send them: [{goods_id, sku_id, num}]. */
    public String buildGoodsParams(List<JPShoppingBagGoods> goods) {
        return CartManager.getInstance().goodsListToJson(goods);
    }

    /** The SKU ids of the goods, for the statistics of an order. */
    public String buildSkuParams(List<JPShoppingBagGoods> goods) {
        return CartManager.getInstance().goodsListToSkuIds(goods);
    }

    /** buildGoodsParams for the delete request. */
    public String getDeleteParams(List<JPShoppingBagGoods> goods) {
        return buildGoodsParams(goods);
    }

    public Observable<MapBean> deleteGoods(String goodsParams, String fromType, String delParams) {
        return ShoppingCartManager.getInstance().deleteGoods(goodsParams, fromType, delParams);
    }

    /** Forgets the cart's last answer (before goods are taken out of it elsewhere). */
    public void resetState() {
        CartManager.getInstance().reset();
    }
}
