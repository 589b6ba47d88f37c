/*
 * A FrameLayout that acts as a nested-scrolling parent and hides or reveals an app bar while a
 * nested child is dragged. Before the child scrolls, onNestedPreScroll moves the bar between
 * translationY 0 and -titleBarHeight. It moves this layout by the same drag between topMargin and
 * topMargin - titleBarHeight, and tells the child how much of the drag the bar took. When a touch
 * ends or is cancelled, the bar snaps fully open or fully closed depending on whether more than
 * half of it is hidden. moveView reads the bar without a null check, so initAppBar must come
 * before any nested scroll.
 */
package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.DebugLog;
import com.pelvolin.ui.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class NewNestedScrollLayout extends FrameLayout implements NestedScrollingParent {
        static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes this class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private NestedScrollingParentHelper mNestedScrollingParentHelper;
    private LinearLayout appBar;
    public static final String TAG = "NewNestedScrollLayout";
    private int titleBarHeight;
    /**
     * The bar's translation, read again at the start of each moveView.
     */
    private int appBarTranslationY;
    /**
     * This layout's translationY while the bar is fully shown; when the bar is fully hidden it is
     * this value minus titleBarHeight.
     */
    private float topMargin;

    public NewNestedScrollLayout(Context context) {
        super(context);
        init();
    }

    public NewNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewNestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(
                this);
        // The bar's full travel in pixels, used as both the hide limit and the snap threshold.
        titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.top_bar_height);

    }
public void setTopMargin(int topMargin){
    this.topMargin = topMargin;
    // Applied at once, so the current position also becomes the resting one.
    ViewHelper.setTranslationY(this, topMargin);
}
    public void initAppBar(LinearLayout appBar) {
        this.appBar = appBar;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll on any axis, so any child that starts one reaches
        // onNestedPreScroll.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);

    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollingParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Leftover scroll after the child moves is only logged; nothing moves here.
        DebugLog.log(TAG, "onNestedScroll target = " + target + " , dxConsumed = " + dxConsumed + " , dyConsumed = " + dyConsumed + " , dxUnconsumed = " + dxUnconsumed + " , dyUnconsumed = " + dyUnconsumed);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean rs = false;
        try {
            // An exception from the children's dispatch is printed and swallowed, rs stays false,
            // and the snap below still runs.
            rs = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            if (appBar != null){
                // Integer half: with titleBarHeight 100, a bar at -60 closes, while a bar at -50
                // opens because 50 is not greater than 50.
                if (-ViewHelper.getTranslationY(appBar)>titleBarHeight/2){
                 startToCloseAnimation();
                }else {
                    startToOpenAnimation();
                }
            }
        }



        return rs;
    }

    private void startToOpenAnimation() {
        // Both animators run together for 100 ms, bringing this layout back to topMargin and the
        // bar back to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", topMargin);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(appBar, "translationY", 0);
         AnimatorSet set = new AnimatorSet();
        set.play(anim).with(anim2);
        set.setDuration(100).start();
    }

    private void startToCloseAnimation() {
        // The closed state puts the bar a full titleBarHeight up and raises this layout by the
        // same amount.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", topMargin-titleBarHeight);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(appBar, "translationY", -titleBarHeight);
         AnimatorSet set = new AnimatorSet();
        set.play(anim).with(anim2);
        set.setDuration(100).start();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // consumed reports the part of dy taken by the app bar, so the child scrolls only the rest.
        moveView(dy, consumed);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are never consumed here, so the child flings on its own.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    private void moveView(final int dy, int[] consumed) {
        appBarTranslationY = (int) ViewHelper.getTranslationY(appBar);
        DebugLog.log(TAG, "onNestedPreScroll dx = " + 0 + " dy = " + dy + "getTranslationY =  " + appBarTranslationY);

        // nowDy is the drag in translation terms: a positive dy, with the finger moving up, gives
        // a negative move that hides the bar.
        int nowDy = -dy;
        if (nowDy < 0) {
            // Once the bar is fully hidden nothing is consumed, so the child gets all of dy.
            if (appBarTranslationY != -titleBarHeight) {
                int space;
                // Example with titleBarHeight 100: bar at -80 and dy 30 give -110, which is
                // clamped to -100. consumed[1] is then 20, so the child scrolls the other 10.
                if (appBarTranslationY + nowDy <= -titleBarHeight) {
                    space = -titleBarHeight;
                } else {
                    space = appBarTranslationY + nowDy;
                }
                consumed[1] = appBarTranslationY - space;
                float nTopMargin;
                // This layout's position is clamped on its own, starting from its current
                // translation, at the closed limit.
                if (ViewHelper.getTranslationY(this) + nowDy <= topMargin - titleBarHeight) {
                    nTopMargin = topMargin - titleBarHeight;
                } else {
                    nTopMargin = ViewHelper.getTranslationY(this) + nowDy;
                }
                ViewHelper.setTranslationY(appBar, space);
                ViewHelper.setTranslationY(this, nTopMargin);
                DebugLog.log(TAG, "nTopMargin = " + nTopMargin + " space = " + space);
            }
        } else {
            if (nowDy > 0) {
                // A reveal stops at 0. Example: bar at -100 and dy -30 give space -70 and
                // consumed[1] = -30, the same sign as dy.
                if (appBarTranslationY != 0) {
                    int space;
                    if (appBarTranslationY + nowDy >= 0) {
                        space = 0;
                    } else {
                        space = appBarTranslationY + nowDy;
                    }
                    consumed[1] = appBarTranslationY - space;
                    float nTopMargin;
                    if (ViewHelper.getTranslationY(this) + nowDy >= topMargin) {
                        nTopMargin = topMargin;
                    } else {
                        nTopMargin = ViewHelper.getTranslationY(this) + nowDy;
                    }

                    ViewHelper.setTranslationY(appBar, space);
                    ViewHelper.setTranslationY(this, nTopMargin);
                    DebugLog.log(TAG, "nTopMargin = " + nTopMargin + " space = " + space);
                }

            }
        }
    }
}
