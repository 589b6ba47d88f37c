/*
 * Click listener that runs doubleClick only when the click comes within time milliseconds (800 by
 * default) of the last click checked through CheckClickUtil.
 */
package com.pelvolin.event.click;

import android.view.View;

public abstract class DoubleClickEvent implements View.OnClickListener {
    //间隔时间
    protected long time = 800;

    public DoubleClickEvent() {
    }

    public DoubleClickEvent(long time) {
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // The check also resets the shared timestamp, so a third quick tap counts as another
        // double click.
        if (CheckClickUtil.isDoubleClick(time)) {
            doubleClick(v);
        }
    }

    public abstract void doubleClick(View view);
}
