package com.pelvolin.ui.shoppingcart.view;

/**
 * The actions of the cart screen's title (ShoppingBagTitleView): back closes the cart, the right
 * text switches between normal and edit mode.
 */
public interface IShoppingTitleView {

    void closeBag();

    void toggleEditMode();
}
