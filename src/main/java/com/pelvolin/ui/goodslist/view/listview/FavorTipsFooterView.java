/*
 * Footer that switches between two child areas. The no-more state shows the favourites tips area
 * and hides the regular footer area. The load-more state does the reverse, and hideFooter leaves
 * both areas as they are.
 */
package com.pelvolin.ui.goodslist.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

public class FavorTipsFooterView extends AbsFooterView {

    private View favorTipsArea;
    private View listFooterArea;

    public FavorTipsFooterView(Context context) {
        super(context);
    }

    public FavorTipsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavorTipsFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both areas are looked up only once inflation finishes. This footer therefore needs to be
     * inflated from XML containing both ids; built in code, onFinishInflate is not called and the
     * fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        favorTipsArea = findViewById(R.id.favor_tips_area);
        listFooterArea = findViewById(R.id.list_footer_area);
    }

    @Override
    public void showNoMore() {
        favorTipsArea.setVisibility(VISIBLE);
        listFooterArea.setVisibility(GONE);
    }

    @Override
    public void showLoadMore() {
        favorTipsArea.setVisibility(GONE);
        listFooterArea.setVisibility(VISIBLE);
    }

    @Override
    public void hideFooter() {
        // do nothing
    }

}
