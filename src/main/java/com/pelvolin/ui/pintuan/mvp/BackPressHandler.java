/*
 * Receives back presses and tab selections, with the position of the selected tab.
 */
package com.pelvolin.ui.pintuan.mvp;

public interface BackPressHandler {
    void onBackPressed();

    void onTabSelected(int position);
}
