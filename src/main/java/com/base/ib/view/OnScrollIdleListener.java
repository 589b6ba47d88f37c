package com.base.ib.view;

/**
 * Told when a horizontal tab row stops scrolling, with the selected position.
 */
public interface OnScrollIdleListener {
    void onScrollIdle(int position);
}
