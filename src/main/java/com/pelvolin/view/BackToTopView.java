/*
 * Fading back-to-top control that shows either two count labels or a single static label and
 * forwards taps to a presenter. init inflates the layout as its child, caches its views and sets
 * alpha to 0, so nothing shows until showView. showView and dismissView run one-second alpha
 * animations guarded by isShowing and isDismissing, which are set once an animation starts and
 * cleared in its end callback. setViewState switches visibilities and remembers the mode in
 * nowShowViewType, while the data setters fill the labels.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.util.JPLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.ixrevia.jiukuaiyou.ui.R;

/**
 * 滚动界面回到顶部按钮
 */
public class BackToTopView extends FrameLayout implements IBackToTopView, View.OnClickListener {
    private TextView browseCountView;
    private TextView allCountTextView;
    private LinearLayout mainBackToTopLayout;
    private TextView backToTopTextView;
    private View mLineView;
    // 数据显示样式 0=纯动态 模式（浏览数／今日上新品数)    1=动态模式（浏览数／列表总数）    2=静态模式
    private int nowShowViewType;
    private String TAG = this.getClass().getSimpleName();
    private boolean isShowing = false, isDismissing = false;
    /**
     * Must be set through setmBackToTopViewPersenter before the first tap, since onClick calls it
     * without a null check.
     */
    private BackToTopViewPersenter mBackToTopViewPersenter;

    public BackToTopView(Context context) {
        super(context);
        init();
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackToTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BackToTopViewPersenter getmBackToTopViewPersenter() {
        return mBackToTopViewPersenter;
    }

    public void setmBackToTopViewPersenter(BackToTopViewPersenter mBackToTopViewPersenter) {
        this.mBackToTopViewPersenter = mBackToTopViewPersenter;
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.jp_view_back_to_top, null));
        browseCountView = (TextView) findViewById(R.id.browseCountView);
        allCountTextView = (TextView) findViewById(R.id.allCountTextView);
        mainBackToTopLayout = (LinearLayout) findViewById(R.id.mainBackToTopLayout);
        backToTopTextView = (TextView) findViewById(R.id.backToTopBuuton);
        mLineView = (View) findViewById(com.pelvolin.sell.R.id.lineView);

        mainBackToTopLayout.setOnClickListener(this);

        // Hidden at first; showView only fades in from alpha exactly 0.
        ViewHelper.setAlpha(this, 0f);
    }

    @Override
    public void setViewState(int state) {
        // Modes 0 and 1 produce the same visibilities and differ only in the stored mode; any
        // other state is ignored. Each branch skips the work when the mode is unchanged, for
        // example 2 after 2.
        switch (state) {
            case 0:
                JPLog.d(TAG, "当前显示模式为  动态模式（浏览数／今日上新品数)");
                if (nowShowViewType != state) {
                    mLineView.setVisibility(View.VISIBLE);
                    browseCountView.setVisibility(View.VISIBLE);
                    allCountTextView.setVisibility(View.VISIBLE);
                    backToTopTextView.setVisibility(View.GONE);
                    nowShowViewType = 0;
                }
                break;
            case 1:
                JPLog.d(TAG, "当前显示模式为  动态模式（浏览数／列表总数）");
                if (nowShowViewType != state) {
                    mLineView.setVisibility(View.VISIBLE);
                    browseCountView.setVisibility(View.VISIBLE);
                    allCountTextView.setVisibility(View.VISIBLE);
                    backToTopTextView.setVisibility(View.GONE);
                    nowShowViewType = 1;
                }
                break;
            case 2:
                JPLog.d(TAG, "当前显示模式为  静态模式");
                if (nowShowViewType != state) {
                    mLineView.setVisibility(View.GONE);
                    browseCountView.setVisibility(View.GONE);
                    allCountTextView.setVisibility(View.GONE);
                    backToTopTextView.setVisibility(View.VISIBLE);
                    nowShowViewType = 2;
                }
                break;
        }
    }

    @Override
    public void setViewDataType1(String browseCount, String newCount) {
        // Both data setters write into the same two labels, which are visible only in modes 0 and
        // 1.
        browseCountView.setText(browseCount);
        allCountTextView.setText(newCount);
    }

    @Override
    public void setViewDataType2(String browseCount, String listCount) {
        browseCountView.setText(browseCount);
        allCountTextView.setText(listCount);
    }

    @Override
    public void showView() {
        // Fades in when no fade-in is running and alpha is exactly 0, or whenever a fade-out is
        // running; in that case the new animation restarts from alpha 0.
        if ((!isShowing && ViewHelper.getAlpha(this) == 0f) || isDismissing) {
            JPLog.d("dev", "显示 showView ");
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(1000);
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isShowing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
            // Set after start; the end callback clears it one second later, so calls in between
            // are ignored unless a fade-out is in progress.
            isShowing = true;
        }
    }

    @Override
    public void dismissView() {
        // Only runs from full opacity: a call during a fade-in, for example at alpha 0.4, does
        // nothing, and the view then stays visible.
        if ((!isDismissing && ViewHelper.getAlpha(this) == 1f)) {
            JPLog.d("dev", "隐藏 dismissView ");
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(1000);
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isDismissing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
            // Cleared in the end callback; while true, dismissView is ignored but showView can
            // still start a fade-in.
            isDismissing = true;
        }
    }


    @Override
    public void onClick(View v) {
        // Only taps on the outer layout reach the presenter.
        if (v.getId() == R.id.mainBackToTopLayout) {
            mBackToTopViewPersenter.clickEvent();
        }
    }
}
