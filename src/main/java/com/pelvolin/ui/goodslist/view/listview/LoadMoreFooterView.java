/*
 * Load-more footer whose states change child views found after inflation: a footer area, a
 * progress bar and a text label. Idle hides the progress and shows the idle label. Loading shows
 * both the progress and the loading label. Hiding collapses only the inner area, while the frame
 * itself keeps its visibility. States not overridden here fall back to the base class and toggle
 * the whole frame.
 */
package com.pelvolin.ui.goodslist.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

public class LoadMoreFooterView extends AbsFooterView {

    private View footerArea;
    private ProgressBar progressBar;
    private TextView footerText;

    public LoadMoreFooterView(Context context) {
        super(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need a layout that contains these ids. Until inflation finishes, the
        // fields are null and the state methods would fail.
        footerArea = findViewById(R.id.list_footer_area);
        progressBar = (ProgressBar) findViewById(R.id.list_footer_progress);
        footerText = (TextView) findViewById(R.id.list_footer_text);
    }

    @Override
    public void showIdle() {
        footerArea.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        footerText.setText(R.string.refresh_bottom_text);
    }

    @Override
    public void showLoading() {
        footerArea.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
    }

    @Override
    public void hideFooter() {
        footerArea.setVisibility(View.GONE);
    }
}
