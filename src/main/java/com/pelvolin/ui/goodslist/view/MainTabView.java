package com.pelvolin.ui.goodslist.view;

/**
 * A page shown as a tab of the main screen: tapping its tab again scrolls it back to the top.
 */
public interface MainTabView {

    void backToTopBtn();
}
