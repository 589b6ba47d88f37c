/*
 * A list footer built from a fixed hint layout, whose text callers can change. It has no
 * context-only constructor, so it is made from XML or with an AttributeSet. The loading and
 * finished states both show it, and hideFooter removes it.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

public class EvaluateFooterView extends AbsFooterView {
    private View contentView;
    private TextView hintText;

    public EvaluateFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EvaluateFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // View.inflate with a root returns that root, so contentView is this footer and visibility
        // changes apply to the whole footer.
        contentView = inflate(getContext(), R.layout.evaluate_footer_layout, this);
        hintText = (TextView) contentView.findViewById(R.id.tv_main);
    }

    /**
     * Replaces the text of the layout's tv_main view, which inflation assigns a hint.
     */
    public void setFooterHintText(String text) {
        hintText.setText(text);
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
