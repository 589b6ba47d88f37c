/*
 * Shows an empty-state layout as a list footer, with a main message, a refresh button and a hidden
 * tips line. Both the loading and the finished states simply make it visible, and hideFooter
 * removes it from layout. Callers may replace the message and attach the button's click handler
 * after construction.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

public class EmptyFooterView extends AbsFooterView {

    private View contentView;
    private TextView mainText;
    private TextView operateButton;


    public EmptyFooterView(Context context) {
        super(context);
        initViews();
    }

    public EmptyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EmptyFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflated into this footer, which inflate returns, so contentView is the footer itself and
        // the show and hide calls affect all of it.
        contentView = View.inflate(getContext(), R.layout.base_layout_empty, this);
        mainText = (TextView) contentView.findViewById(R.id.tv_main);
        operateButton = (TextView) contentView.findViewById(R.id.refresh_try_again);
        // The tips line is hidden for every instance; only the main text and the button are shown.
        contentView.findViewById(R.id.tv_tips).setVisibility(GONE);
        // Defaults that setTVMainText can replace later.
        mainText.setText("暂无评价");
        operateButton.setText("刷新");
    }

    public void setTVMainText(String text) {
        mainText.setText(text);
    }

    /**
     * The button has no handler until this is called.
     */
    public void setOperateBtnOnClickListener(OnClickListener listener) {
        operateButton.setOnClickListener(listener);
    }

    @Override
    public void showLoadingState() {
        contentView.setVisibility(VISIBLE);
    }

    @Override
    public void showFinishState() {
        contentView.setVisibility(VISIBLE);
    }

    @Override
    public void hideFooter() {
        contentView.setVisibility(GONE);
    }
}
