/*
 * Slides a tip banner down into place and back up again. show sets the text, makes the view
 * visible and starts the in animation. When that animation ends, animationEnd starts the out
 * animation. When the out animation ends, the view is cleared and set GONE. Each phase clears the
 * current animation before the next one starts, so only one runs at a time.
 */
package com.pelvolin.ui.favor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class FavorStoreTipsView extends FrameLayout {

    private TextView favor_store_tips;

    public FavorStoreTipsView(Context context) {
        super(context);
        init();
    }

    public FavorStoreTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavorStoreTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent and then added. The XML root's layout_ attributes are
        // therefore not applied, and addView gives it this FrameLayout's default params instead.
        View view = inflate(getContext(), R.layout.favor_store_tips, null);
        favor_store_tips = (TextView) view.findViewById(R.id.favor_store_tips);
        addView(view);
    }

    public void show(String tips) {
        favor_store_tips.setText(tips);

        // Drops any running animation first, so a repeated show() restarts from above instead of
        // stacking. Shown only after that, as clearing ends a running out animation, which hides.
        clearAnim();
        setVisibility(View.VISIBLE);
        Animation inAnim = getInAnim();
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the hide phase to the end of the show phase. The tip rests in place
                // during the out animation's start offset, then leaves.
                animationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(inAnim);
    }

    private void animationEnd() {
        // Removes the finished in animation, which fill-after was holding at its end position,
        // before the out animation starts.
        clearAnim();
        Animation outAnim = getOutAnim();
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The out animation does not fill after, so both steps are needed. Without GONE,
                // the view would snap back into place once the animation is cleared and stay
                // visible.
                clearAnim();
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(outAnim);
    }

    /**
     * 入场动画 ： 线性运动
     */
    private Animation getInAnim() {
        // A from-Y of -1.0 relative to self starts the view one full height above its layout
        // position and ends it there. X stays at 0. Example: a 40px-tall tip starts at -40px and
        // moves down 40px in 800ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(800);
        // Keeps the final position after the animation ends, until clearAnim removes it in
        // animationEnd.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 出场动画 ： 线性运动
     */
    private Animation getOutAnim() {
        // Mirror of the in animation: Y goes from 0 to -1 of the view's own height, so the tip
        // leaves upward.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        animation.setInterpolator(new LinearInterpolator());
        // The move waits 2000ms, then takes 300ms. The out phase therefore lasts 2300ms from the
        // moment it is started.
        animation.setStartOffset(2000);
        animation.setDuration(300);
        animation.setFillAfter(false);
        return animation;
    }

    private void clearAnim() {
        // Any exception from clearing is printed and swallowed, so show and the animation
        // callbacks carry on.
        try {
            clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
