/*
 * Callback a listener implements to act on a back-to-top request.
 */
package com.pelvolin.listener;

public interface OnBackToTopBtnLinstener {
    /**
     * Scroll top
     *
     */
    public void backToTopBtn();
}
