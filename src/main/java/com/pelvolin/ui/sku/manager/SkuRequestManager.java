package com.pelvolin.ui.sku.manager;

import android.content.Context;
import android.view.View;

import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.presenter.SkuContract;
import com.pelvolin.ui.sku.presenter.SkuPresenter;
import com.pelvolin.ui.sku.view.SkuLayout;

import java.util.ArrayList;

/**
 * The SKU requests of a screen that implements {@link SkuSelectorContract.SkuSelectorCallbacks}:
 * adding to the cart (with the login it may need first) and the price-drop remind of a sold-out
 * SKU. The work is done by {@link SkuPresenter}; this class hands its answers to the screen.
 * release() (or destroy()) must be called when the screen goes.
 */
public class SkuRequestManager implements SkuContract.SkuView {

    private final SkuSelectorContract.SkuSelectorCallbacks callbacks;
    private final SkuPresenter presenter;

    public SkuRequestManager(SkuSelectorContract.SkuSelectorCallbacks callbacks) {
        this.callbacks = callbacks;
        this.presenter = new SkuPresenter(this);
    }

    /** Adds count of the SKU to the cart; pageFrom tells the server where it was added. */
    public void addToShoppingBag(String goodsId, String skuId, int count, int pageFrom) {
        presenter.addToCart(goodsId, skuId, count, pageFrom);
    }

    public void addShoppingBag(String goodsId, String skuId, int count, int pageFrom) {
        addToShoppingBag(goodsId, skuId, count, pageFrom);
    }

    /**
     * A tap on a size button: a sold-out SKU that can be reminded (remind_code 1) asks whether to
     * set the remind, then sets it.
     */
    public void showSizeTable(View anchor, JPTemaiGoodsSku sku, String goodsId, ArrayList<JPTemaiGoodsSku> skuList) {
        presenter.onRemindClick(anchor, sku, goodsId, skuList);
    }

    public void release() {
        presenter.release();
    }

    public void destroy() {
        release();
    }

    @Override
    public void setProgressVisibility(int visibility) {
        callbacks.setProgressVisibility(visibility);
    }

    /** After a login asked for by addToShoppingBag, the screen adds its SKU again. */
    @Override
    public void refreshSku() {
        callbacks.addShoppingbag();
    }

    @Override
    public void onRequestFinished() {
        callbacks.finishPage();
    }

    @Override
    public void onAddCartSuccess(String skuId, String msg) {
        callbacks.postSuccessEvent(msg);
    }

    @Override
    public SkuLayout getSkuLayout() {
        return callbacks.getSkuLayout();
    }

    @Override
    public Context getContext() {
        return callbacks.getNowContext();
    }
}
