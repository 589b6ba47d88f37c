/*
 * Adds the other method names the points screens call, each one forwarding to RefreshListView's
 * finishLoad, showLoadMore or setNoMoreData; the class keeps no state of its own.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The paging list under the names the points screens use; see RefreshListView.
 */
public class LoadListView extends RefreshListView {

    public LoadListView(Context context) {
        super(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void finishLoading() {
        finishLoad();
    }

    public void finishLoading(int page) {
        finishPage(page);
    }

    public void completeLoad(int page) {
        finishPage(page);
    }

    public void onLoadComplete(int page) {
        finishPage(page);
    }

    /**
     * A first page (a fresh list) may be followed by more pages again.
     */
    private void finishPage(int page) {
        // Page 1 or lower, including 0 and negative numbers, counts as a fresh list and shows the
        // load-more footer again, so finishLoading(1) restores paging while finishLoading(3) only
        // ends the current load.
        if (page <= 1) {
            showLoadMore();
        } else {
            finishLoad();
        }
    }

    public void setLoadEnd() {
        setNoMoreData();
    }

    public void showEnd() {
        setNoMoreData();
    }

    public void showLoadEnd() {
        setNoMoreData();
    }

    /**
     * hideEnd, hideLoadEnd and resetLoadState all undo an end state through showLoadMore.
     */
    public void hideEnd() {
        showLoadMore();
    }

    public void hideLoadEnd() {
        showLoadMore();
    }

    public void resetLoadState() {
        showLoadMore();
    }
}
