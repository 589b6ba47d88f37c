/*
 * Acts as a list footer that shows a network-error layout with a retry button. Loading and error
 * states show the same layout; hideFooter hides it. The retry action is supplied by the caller
 * through setOperateBtnOnClickListener.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

/**
 *
 * 网络错误 视图
 */
public class NetErrorFooterView extends AbsFooterView {

    private View container;
    private View retryButton;


    public NetErrorFooterView(Context context) {
        super(context);
        initView();
    }

    public NetErrorFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NetErrorFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root returns this footer itself, so the visibility calls
        // below toggle the whole footer.
        container = inflate(getContext(), R.layout.base_layout_network_error, this);
        retryButton = container.findViewById(R.id.refresh_try_again);
    }

    /**
     * The retry button has no action until the caller sets one here.
     */
    public void setOperateBtnOnClickListener(View.OnClickListener btnOnClickListener) {
        retryButton.setOnClickListener(btnOnClickListener);
    }

    @Override
    public void showLoading() {
        // The loading state also shows the error layout; it has no separate loading content.
        container.setVisibility(VISIBLE);
    }

    @Override
    public void showError() {
        container.setVisibility(VISIBLE);
    }

    @Override
    public void hideFooter() {
        container.setVisibility(GONE);
    }

}
