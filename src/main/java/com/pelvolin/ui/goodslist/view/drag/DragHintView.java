package com.pelvolin.ui.goodslist.view.drag;

/**
 * A list whose footer shows the pull-up hints while a PullUpDownLayout drags it past its end.
 */
public interface DragHintView {

    void showPullHint();

    void showReleaseHint();

    void showLoadingHint();
}
