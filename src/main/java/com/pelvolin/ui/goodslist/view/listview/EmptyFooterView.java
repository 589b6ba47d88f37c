/*
 * Footer whose only content is a text row, used when the list has nothing further to load. Every
 * constructor runs initViews, so setMainText can be called as soon as the view exists. The no-more
 * and load-more states are handled alike: both show the content, and only hideFooter removes it
 * from layout.
 */
package com.pelvolin.ui.goodslist.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

public class EmptyFooterView extends AbsFooterView {

    private View rootView;
    private TextView mainText;

    public EmptyFooterView(Context context) {
        super(context);
        initViews();
    }

    public EmptyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EmptyFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // inflate with this as the root attaches the layout to this view and returns this view. So
        // rootView is the footer itself, and the visibility calls below toggle the whole footer.
        rootView = inflate(getContext(), R.layout.list_empty_footer_view, this);
        mainText = (TextView) findViewById(R.id.tv_main);
    }

    /**
     * Precondition: the layout must contain tv_main as a TextView, or mainText is null here.
     */
    public void setMainText(String text) {
        mainText.setText(text);
    }

    @Override
    public void showNoMore() {
        rootView.setVisibility(VISIBLE);
    }

    @Override
    public void showLoadMore() {
        rootView.setVisibility(VISIBLE);
    }

    @Override
    public void hideFooter() {
        rootView.setVisibility(GONE);
    }

}
