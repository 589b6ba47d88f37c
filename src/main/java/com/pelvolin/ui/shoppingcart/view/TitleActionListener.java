/*
 * Callbacks from the cart title bar: back, right text and center title.
 */
package com.pelvolin.ui.shoppingcart.view;

public interface TitleActionListener {

    void onBack();

    void onRightClick();

    void onCenterClick();
}
