/*
 * Callbacks from the cart's bottom bar: select-all toggle, checkout, delete and collect.
 */
package com.pelvolin.ui.shoppingcart.view;

public interface BottomActionListener {

    void onSelectChanged();

    void onPay();

    void onDelete();

    void onCollect();
}
