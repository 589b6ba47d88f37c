package com.pelvolin.ui.shoppingcart.view;

/**
 * The actions of the cart screen's bottom bar (ShoppingBagBottomView).
 */
public interface IShoppingBottomView {

    /** "Select all" was toggled: the bar's flag applies to every goods. */
    void settleSelectedGoods();

    /** Settles the chosen goods. */
    void submitOrder();

    /** Deletes the chosen goods (edit mode). */
    void deleteSelected();

    /** Goes straight to order confirm with the chosen goods. */
    void goToCheckout();

    /** Moves the chosen goods to the favorites (edit mode). */
    void collectSelected();
}
