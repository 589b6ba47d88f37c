package com.pelvolin.aftersales.common.gui.swipebacklayout;

import com.base.ib.swipebacklayout.SwipeBackLayout;

public interface SwipeBackActivityBase {

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * 更改滑动退出
     * @param enable
     * 禁用 false   启用 true
     */
    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * 滑动到上个界面
     */
    public abstract void scrollToFinishActivity();
}
