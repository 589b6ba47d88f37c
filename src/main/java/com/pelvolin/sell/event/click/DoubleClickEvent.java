package com.pelvolin.sell.event.click;

import android.view.View;

/**
 * Reacts only to a click that follows another one within the given time.
 */
public abstract class DoubleClickEvent implements View.OnClickListener {

    /**
     * Default window in milliseconds.
     */
    protected long time = 800;

    public DoubleClickEvent() {
    }

    public DoubleClickEvent(long time) {
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // The timestamp is shared, so a click on any other listener also counts as the first
        // click.
        if (CheckClickUtil.isDoubleClick(time)) {
            doubleClick(v);
        }

    }

    public abstract void doubleClick(View v);

}
