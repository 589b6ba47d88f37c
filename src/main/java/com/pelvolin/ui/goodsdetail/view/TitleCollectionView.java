package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The favor star of the title and bottom bars: a star that is selected while the goods is
 * collected, replaced by a small progress while a favor request runs.
 */
public class TitleCollectionView extends FrameLayout {

    private ImageView star;
    private ProgressBar loading;

    public TitleCollectionView(Context context) {
        super(context);
        init();
    }

    public TitleCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        star = new ImageView(getContext());
        star.setImageResource(android.R.drawable.btn_star);
        addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loading = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        loading.setVisibility(View.GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showCollection() {
        star.setSelected(true);
        star.setImageResource(android.R.drawable.btn_star_big_on);
    }

    public void showUncollection() {
        star.setSelected(false);
        star.setImageResource(android.R.drawable.btn_star_big_off);
    }

    public boolean isCollected() {
        return star.isSelected();
    }

    /** While loading the star is hidden behind the progress. */
    public void showLoading(boolean isLoading) {
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        star.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }
}
