/*
 * A FrameLayout that turns a downward drag, started while its first child is scrolled to the top,
 * into a stretch of a separate header view. onInterceptTouchEvent records the start point and
 * whether child 0 can still scroll up. It takes over the gesture once the finger moves down 3px or
 * more. onTouchEvent then grows the header's height and scale by a damped drag distance, and on
 * release animates both back. setAnimationView must be called first with a view that has layout
 * params; until then touches pass through untouched.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.pelvolin.lib.Logger;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class DetailMainlayout extends FrameLayout {
    /**
     * 动画列表的视图
     */
    View animationView;
    /**
     * 是否是第一个元素
     */
    private boolean isScrollTop = false;
    /**
     * 列表坐标，缩放比例，view原有高度，可下拉高度，滑动因子
     */
    private float lastY, scale ;
    /**
     * height is the header's resting height from setAnimationView; maxDisY, half the screen
     * height, caps the damped pull distance.
     */
    private int height, maxDisY, touchSlop = 0;
    private int nowHeight;
    /**
     * 动画集
     */

    private AnimatorSet animSet;

    public DetailMainlayout(Context context) {
        super(context);
        init();
    }

    public DetailMainlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailMainlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        maxDisY = dm.heightPixels / 2;
    }

    public void setAnimationView(View view){
        animationView = view;
        // Reads the layout-params height, so a MATCH_PARENT or WRAP_CONTENT header gives a
        // negative constant as the base height.
        height = view.getLayoutParams().height;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = super.onInterceptTouchEvent(ev);
        View mList = getChildAt(0);
        if(null == animationView || null == mList){
            return flag;
        }
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            nowHeight = height;
            scale = 1.0f;
            lastY = ev.getRawY();
            // canScrollVertically(mList, -1) returning false means the first child is already at
            // its top.
            isScrollTop = !ViewCompat.canScrollVertically(mList, -1);
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            float moveY = ev.getRawY() - lastY;
            // Moves under 3px are not intercepted, so taps still reach the children.
            if(isScrollTop && moveY >= 3.0f){// 防止点击事件被拦截掉
                return true;
            }else{
                return flag;
            }
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the spring-back animation runs, moves pass straight to the superclass and do not
        // stretch the header.
        if(animSet != null && animSet.isStarted()){
            Logger.d("lung","animator != null");
            return super.onTouchEvent(ev);
        }
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // When the gesture was intercepted from a child, this DOWN never arrives here, and the
            // MOVE math uses the lastY recorded in onInterceptTouchEvent.
            lastY = ev.getRawY();
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            // The drag is damped by 3 and clamped to 0..maxDisY. E.g. a 300px pull on a 2000px
            // screen gives dis 100 and scale 1 + 100*1.3/1000 = 1.13, and the height grows by
            // 100px. The largest scale is 2.3.
            float dis = (ev.getRawY() - lastY) / 3;
            dis = dis >= maxDisY ? maxDisY : dis;
            dis = dis <= 0 ? 0 : dis;
            scale = 1.0f + dis*1.3f / maxDisY;
            scale = scale <= 1 ? 1 : scale;
            ViewHelper.setScaleX(animationView,scale);
            ViewHelper.setScaleY(animationView,scale);
            nowHeight = (int) (dis + height);
            animationView.getLayoutParams().height = nowHeight;
            animationView.requestLayout();
        }else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
            // The current stretched height is captured as the start value for the spring-back.
            final int scaleHeight = nowHeight;
            animSet = new AnimatorSet();
            animSet.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator upScaleXAnim = ObjectAnimator.ofFloat(animationView, "scaleX",1.0f);
            ObjectAnimator upScaleYAnim = ObjectAnimator.ofFloat(animationView, "scaleY",1.0f);
            ValueAnimator heightAnim = ValueAnimator.ofFloat(scaleHeight,height);
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    animationView.getLayoutParams().height = (int) value;
                    animationView.requestLayout();
                }
            });
            // Height, scaleX and scaleY return together over 150ms with deceleration, ending at
            // the resting height and scale 1.
            animSet.setDuration(150).play(heightAnim).with(upScaleXAnim).with(upScaleYAnim);
            animSet.start();
        }
        return super.onTouchEvent(ev);
    }
}
