package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Footer for list load-more. Each subclass switches between the idle, loading and hidden states.
 * Some also have "no more" and "error"; by default a state only shows or hides the footer. The
 * lists call the states under several names, each listed below.
 */
public abstract class AbsFooterView extends FrameLayout {

    public AbsFooterView(Context context) {
        super(context);
    }

    public AbsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Ready to load more. */
    public void showIdle() {
        setVisibility(VISIBLE);
    }

    /** A page is loading. */
    public void showLoading() {
        setVisibility(VISIBLE);
    }

    public void hideFooter() {
        setVisibility(GONE);
    }

    /** The last page came. */
    public void showNoMore() {
        setVisibility(VISIBLE);
    }

    /** Loading more is possible (again). */
    public void showLoadMore() {
        showIdle();
    }

    public void showEnd() {
        showNoMore();
    }

    public void onNoMoreData() {
        showNoMore();
    }

    public void onLoadMoreEnabled() {
        showLoadMore();
    }

    public void onLoadMoreDisabled() {
        hideFooter();
    }

    public void showLoadingState() {
        showLoading();
    }

    public void showFinishState() {
        showNoMore();
    }

    /** The page could not load. */
    public void showError() {
        setVisibility(VISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void reset() {
        showIdle();
    }

    public void hide() {
        hideFooter();
    }
}
