package com.pelvolin.ui.sku.manager;

import android.content.Context;

import com.pelvolin.ui.sku.view.SkuLayout;

/**
 * A screen that lets the user choose a SKU and add it to the cart through a
 * {@link SkuRequestManager}.
 */
public interface SkuSelectorContract {

    interface SkuSelectorCallbacks {

        /** Shows or hides the progress while a request runs. */
        void setProgressVisibility(int visibility);

        /** A request ended: the screen closes if it only served that request. */
        void finishPage();

        Context getNowContext();

        /** The goods is in the cart; data is the server's message. */
        void postSuccessEvent(String data);

        /** Adds the chosen SKU to the cart (again after a login). */
        void addShoppingbag();

        SkuLayout getSkuLayout();
    }
}
