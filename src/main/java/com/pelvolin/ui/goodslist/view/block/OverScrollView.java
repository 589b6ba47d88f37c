/*
 * Lets a horizontal scroll view's first child be dragged sideways with resistance, and opens a
 * stored URL once a leftward drag goes far enough. Each touch passes through handleTouchEvent
 * before the normal scroll handling. A MOVE shifts the child by a third of the finger's movement
 * and adds a sixth of it to a running offset. UP or CANCEL calls reset, which slides the child
 * back to the bounds saved on the first shifted move. originalBounds, moved and lastX are shared
 * between the move handling and animateBack, which clears them for the next gesture.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.base.http.Controller;
import com.base.ib.view.ScrollStateHorizantalScrollView;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class OverScrollView extends ScrollStateHorizantalScrollView {

    private Rect originalBounds = new Rect();

    private float lastX;
    private boolean moved = false;

    private View childView; // only the first child is used
    private boolean atTop = false;

    /**
     * Distance in pixels that the running offset must pass in the negative direction, which is a
     * leftward finger drag; if dpToPx(10) gives 30, the drag must total more than about 180 px,
     * since only a sixth of each move counts.
     */
    private int jumpThreshold = GoodsListUtils.dpToPx(10.0F);
    private int overScrollOffset;
    private boolean jumpTriggered;
    private String jumpUrl;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Re-reads the first child, so a child added in code rather than by inflation is also
        // tracked.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Overscroll handling runs first and never consumes the event; the scroll view still
        // scrolls and decides the return value.
        if (null != childView) handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // Halves the fling velocity, so flings travel a shorter distance.
        super.fling(velocityY / 2);
    }

    public void handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                float xPrev = lastX;
                float xNow = ev.getX();
                int xOff = (int) (xNow - xPrev);
                // The first MOVE of a gesture yields a zero offset, because DOWN is not handled
                // and lastX still holds 0 or the last position of the previous gesture.
                xOff = moved ? xOff : 0;

                markAtTop();
                if (atTop) {
                    // remember original location before any move
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
                    }
                    // Integer division truncates toward zero, so moves under 3 px don't shift the
                    // child and moves under 6 px add nothing to overScrollOffset; for example, an
                    // xOff of -14 shifts the child 4 px left and adds -2.
                    childView.layout(childView.getLeft() + xOff / 3, childView.getTop(), childView.getRight() + xOff / 3, childView.getBottom());

                    // handle overscroll
                    overScrollOffset += xOff / 6;
                    if (overScrollOffset < -jumpThreshold
                            && !jumpTriggered
                            && !TextUtils.isEmpty(jumpUrl)) { // jump
                        // reset clears jumpTriggered and the offset, so the flag is set again
                        // right after; it stops the URL from opening again until UP or CANCEL
                        // resets the gesture.
                        reset();
                        jumpTriggered = true;
                        Controller.openUrl(jumpUrl);
                    }
                }
                moved = true;
                lastX = xNow;
                break;
        }
    }

    /**
     * 设置右刮跳转url
     */
    protected void setScrollJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * 复位
     */
    private void reset() {
        atTop = false;
        jumpTriggered = false;
        overScrollOffset = 0;
        // Animates only when bounds were saved, which also means childView is set.
        if (isMoved()) animateBack();
    }

    /**
     * Return the child to its original position
     */
    public void animateBack() {
        // Starts a 200 ms decelerating slide, then lays the child back at originalBounds at once.
        // Clearing the bounds makes isMoved false, and clearing moved and lastX makes the next
        // first MOVE yield zero.
        TranslateAnimation ta = new TranslateAnimation(childView.getLeft(), originalBounds.left, 0.0f, 0.0f);
        ta.setInterpolator(new DecelerateInterpolator());
        ta.setDuration(200);
        childView.startAnimation(ta);
        childView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        originalBounds.setEmpty();
        moved = false;
        lastX = 0;
    }

    public boolean isMoved() {
        return !originalBounds.isEmpty();
    }

    public void markAtTop() {
        // atTop is set only here and cleared only in reset, so once true it stays true for the
        // rest of the gesture.
        if (getScrollY() == 0) { // top of scroll view
            atTop = true;
        }
    }
}
