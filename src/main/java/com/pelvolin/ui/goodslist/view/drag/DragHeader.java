package com.pelvolin.ui.goodslist.view.drag;

/**
 * A header view of PullUpDownLayout that follows the drag: the pulled distance against the
 * distance that triggers, the triggered state, the work that runs after release, and back to
 * rest.
 */
public interface DragHeader {

    void onDrag(int offset, int triggerOffset);

    void onTriggered();

    /** Released past the trigger: the listener's work runs. */
    void onRefreshing();

    void reset();
}
