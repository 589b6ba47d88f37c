/*
 * Lets a drawer layout pass window insets to its children.
 */
package com.pelvolin.ui.leftmenu.view.drawer;

/**
 * 设置子视图 insets 的接口
 */
interface DrawerLayoutImpl {
    void setChildInsets(Object insets, boolean drawStatusBarBackground);
}
