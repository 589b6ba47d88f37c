/*
 * Wraps a call to peekDrawer on the given DrawerLayout.ViewDragCallback in a Runnable, so the peek
 * can run later from any code that accepts a Runnable.
 */
package com.pelvolin.ui.leftmenu.view.drawer;

/**
 * 执行抽屉预览(peekDrawer)的任务
 */
class DrawerLayoutPeekRunnable implements Runnable{

    final DrawerLayout.ViewDragCallback viewDragCallback;

    DrawerLayoutPeekRunnable(DrawerLayout.ViewDragCallback viewDragCallback) {
        this.viewDragCallback = viewDragCallback;
    }

    @Override
    public void run() {
        viewDragCallback.peekDrawer();
    }
}
