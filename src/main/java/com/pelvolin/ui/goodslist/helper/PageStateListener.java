/*
 * Callback contract that delivers an integer page state code to a listener.
 */
package com.pelvolin.ui.goodslist.helper;

public interface PageStateListener {
    void onStateChanged(int stateCode);
}
