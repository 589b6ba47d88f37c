package com.pelvolin.ui.goodslist.view.drag;

/**
 * A recycler list whose footer shows the pull-up hints while a PullUpDownLayout drags it past its
 * end.
 */
public interface SwichFooter {

    void showPullUpState();

    void showReleaseState();

    void showLoadingState();
}
