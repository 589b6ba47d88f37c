/*
 * Click listener that passes a click to singleClick only when no click was checked through
 * CheckClickUtil within the last time milliseconds, so rapid repeat taps are dropped.
 */
package com.pelvolin.event.click;

import android.view.View;

public abstract class SingleClickEvent implements View.OnClickListener {
    //间隔时间
    protected long time = 800;
    protected Object viewObject;

    public SingleClickEvent() {
    }

    public SingleClickEvent(long time) {
        this.time = time;
    }

    /**
     * This constructor leaves time at its 800 default.
     */
    public SingleClickEvent(Object viewObject) {
        this.viewObject = viewObject;
    }

    @Override
    public void onClick(View v) {
        // Every check resets the shared timestamp, so dropped taps also extend the quiet period.
        if (!CheckClickUtil.isDoubleClick(time)) {
            singleClick(v);
        }
    }

    public abstract void singleClick(View view);
}
