/*
 * Forwards a click to singleClick only when CheckClickUtil sees no earlier check within time (800
 * ms by default). Because that timestamp is shared, a tap on another view can suppress this one.
 */
package com.pelvolin.sell.event.click;

import android.view.View;

/**
 * Ignores clicks that follow another one within the given time.
 */
public abstract class SingleClickEvent implements View.OnClickListener {

    protected Object viewObject;
    protected long time = 800;


    public SingleClickEvent() {
    }

    public SingleClickEvent(long time) {
        this.time = time;
    }

    public SingleClickEvent(Object viewObject) {
        this.viewObject = viewObject;
    }

    @Override
    public void onClick(View v) {
        if (!CheckClickUtil.isDoubleClick(time)) {
            singleClick(v);
        }

    }

    public abstract void singleClick(View v);

}
