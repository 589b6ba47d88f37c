/*
 * Shows a month, day and description beside one line of goods text that cycles through an
 * HTML-formatted list. Two text views take turns: every 4 seconds the hidden one slides up 17dp
 * into place while the visible one slides out, and when the animation ends the outgoing view is
 * reset, loaded with the following entry and swapped with the other. currentIndex always points at
 * the entry held by the hidden view. Attaching to a window starts the ticks when there is more
 * than one entry, and detaching stops them.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.BlockMultiCalenderBean;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 魔法块中显示日期并滚动文字的 view
 */

public class BlockMultiCalenderView extends RelativeLayout {

    private TextView monthView;
    private TextView dayView;
    private TextView descView;

    private TextView newGoodsView;
    private TextView newGoodsNextView;

    private Spanned[] goodsDescs;
    private int scrollDistance;
    /**
     * Index of the entry loaded in the hidden view; getNextItem advances it before each new entry
     * is read.
     */
    private int currentIndex;

    public BlockMultiCalenderView(Context context) {
        super(context);
        initView();
    }

    public BlockMultiCalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScrolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    private void initView() {
        scrollDistance = GoodsListUtils.dpToPx(17f);
        inflate(getContext(), R.layout.block_multi_calender_scroll, this);
        monthView = (TextView) findViewById(R.id.block_multi_calender_month);
        dayView = (TextView) findViewById(R.id.block_multi_calender_day);

        newGoodsNextView = (TextView) findViewById(R.id.block_multi_calender_new_goods_next);
        newGoodsView = (TextView) findViewById(R.id.block_multi_calender_new_goods);
        descView = (TextView) findViewById(R.id.block_multi_calender_desc);
    }

    public void setData(BlockMultiCalenderBean bean) {
        monthView.setText(bean.getMonth());
        dayView.setText(bean.getDay());
        descView.setText(bean.getDesc());

        // A missing or empty array clears both goods lines and sets goodsDescs to null, which the
        // tick checks before it slides.
        if (bean.getGoodsDescArray() != null && bean.getGoodsDescArray().length > 0) {
            goodsDescs = new Spanned[bean.getGoodsDescArray().length];
            for (int i = 0; i < bean.getGoodsDescArray().length; i++) {
                goodsDescs[i] = Html.fromHtml(bean.getGoodsDescArray()[i]);
            }

            // 初始显示索引
            currentIndex = 0;
            newGoodsView.setText(goodsDescs[0]);
            // getNextItem moves currentIndex from 0 to 1 here, or back to 0 when there is only one
            // entry.
            newGoodsNextView.setText(getNextItem());
        } else {
            goodsDescs = null;
            newGoodsView.setText(null);
            newGoodsNextView.setText(null);
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick keeps reposting even when there is nothing to slide, so data set later with
            // several entries still scrolls once a chain is running.
            if (goodsDescs != null && goodsDescs.length > 1) {
                slideToNext();
            }
            postDelayed(this, 4000);
        }
    };

    public void startScrolling() {
        // setData does not start scrolling itself; only this method posts the first tick, and it
        // posts it only when there are at least two entries.
        stopScrolling();
        if (goodsDescs != null && goodsDescs.length > 1) {
            // view 显示后开始滚动
            postDelayed(scrollRunnable, 4000);
        }
    }

    public void stopScrolling() {
        removeCallbacks(scrollRunnable);
    }

    private void slideToNext() {
        // The hidden view is placed 17dp below its resting spot and then slides up to 0 while the
        // visible view moves up by the same distance.
        ViewCompat.setTranslationY(newGoodsNextView, scrollDistance);
        newGoodsNextView.setVisibility(VISIBLE);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(newGoodsNextView, "translationY", 0).setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(newGoodsView, "translationY", -scrollDistance).setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    private com.nineoldandroids.animation.Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {


        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            newGoodsView.setVisibility(GONE);
            ViewCompat.setTranslationY(newGoodsView, 0);
            // The outgoing view gets the entry after the one now showing, e.g. with 3 entries
            // showing 1 it is loaded with 2, and the next time with 0.
            newGoodsView.setText(getNextItem());

            TextView tempItemView = newGoodsView;
            newGoodsView = newGoodsNextView;
            newGoodsNextView = tempItemView;
        }
    };

    private Spanned getNextItem() {

        // The modulo wraps the index to 0 after the last entry; goodsDescs must be non-null here,
        // which setData and the tick's length check ensure before any call.
        currentIndex = (currentIndex + 1) % goodsDescs.length;

        return goodsDescs[currentIndex];
    }
}
