/*
 * Wraps an int array given at construction and offers no way to read it.
 */
package com.pelvolin.ui.goodslist.bean;

public class JkyPersonelCenterEvent {

    private int[] location;

    public JkyPersonelCenterEvent(int[] location) {
        this.location = location;
    }
}
