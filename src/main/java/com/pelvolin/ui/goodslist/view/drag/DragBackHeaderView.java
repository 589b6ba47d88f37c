/*
 * A centred grey text header implementing DragHeader with two texts: one shown at rest and while
 * dragging, another once the pull passes the trigger distance.
 */
package com.pelvolin.ui.goodslist.view.drag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header of a second list shown under a first one: pulling it down goes back up to the first
 * list.
 */
public class DragBackHeaderView extends TextView implements DragHeader {

    public DragBackHeaderView(Context context) {
        super(context);
        init();
    }

    public DragBackHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // 16 dp converted with the screen density, e.g. density 3 gives 48 px above and below the
        // text.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        // Sets the resting text at once, so the header has content to measure before the first
        // drag.
        reset();
    }

    @Override
    public void onDrag(int offset, int triggerOffset) {
        setText("下拉返回");
    }

    @Override
    public void onTriggered() {
        setText("释放返回");
    }

    /**
     * Left empty, so the text set by onTriggered stays visible while the listener's work runs.
     */
    @Override
    public void onRefreshing() {
    }

    @Override
    public void reset() {
        setText("下拉返回");
    }
}
