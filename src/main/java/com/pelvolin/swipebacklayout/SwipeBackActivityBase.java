package com.pelvolin.swipebacklayout;

import com.base.ib.swipebacklayout.SwipeBackLayout;

public interface SwipeBackActivityBase
{

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackLayout getSwipeBackLayout();

	void scrollToFinishActivity();

    /**
     * Enables or disables swiping back for this activity.
     */
    void setSwipeBackEnable(boolean enable);

}
