/*
 * Footer that inflates a drag-more hint into itself. It ignores the no-more and load-more states,
 * and only hideFooter changes it, by removing the hint from layout.
 */
package com.pelvolin.ui.goodslist.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

/**
 * 猜你喜欢 footer view.
 */
public class GuessFooterView extends AbsFooterView {

    private View dragMoreView;

    public GuessFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuessFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this as the root, inflate returns this view, so dragMoreView is the footer itself
        // and hideFooter hides all of it.
        dragMoreView = inflate(getContext(), R.layout.drag_more_view, this);
    }

    @Override
    public void showNoMore() {
        // do nothing
    }

    @Override
    public void showLoadMore() {
        // do nothing
    }

    @Override
    public void hideFooter() {
        dragMoreView.setVisibility(GONE);
    }

}
