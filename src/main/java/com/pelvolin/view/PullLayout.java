/*
 * Base class for pull-to-refresh containers. It holds the pulled target view, a JPViewDragHelp,
 * the header, the state constants and the refresh and pull listeners. Subclasses supply the drag
 * handling and onRefreshComplete. canChildScrollUp tells whether the target is scrolled away from
 * its top. startSmoothToTop slides the target back to y 0 and retries every 300 ms while topMargin
 * is non-zero and no finger is moving.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public abstract class PullLayout extends FrameLayout {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_DRAGING_NEDD_REFRESH = 1;
    public static final int STATE_DRAGING_NO_NEDD_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_REFRESH_FINISH = 4;

    protected String TAG = this.getClass().getSimpleName();

    protected View mTarget; // the content that gets pulled down
    protected JPViewDragHelp mViewDragHelper;
    /**
     * Only read in the shown code: the retry loop ends when it reaches 0, so subclasses must keep
     * it up to date as the target moves.
     */
    protected int topMargin;
    /**
     * Holds one of the STATE_ constants above.
     */
    protected int nowState = STATE_CLOSE;
    protected View mHeaderView;
    protected OnRefreshListener mOnRefreshListener;
    protected OnPullListener mOnPullListener;
    protected boolean isRefreshEnable = true;
    /**
     * Set true on MOVE and false on UP or CANCEL. DOWN leaves it unchanged.
     */
    private boolean isOnTouch;

    public PullLayout(Context context) {
        super(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 用于判断target是否可以向上移动
     * @return
     */
    protected boolean canChildScrollUp() {
        // Below API 14 the check is done by hand. A list counts as scrolled if its first visible
        // position is above 0 or its first child's top is above the top padding; for example,
        // position 0 with child top -5 and padding 0 gives true.
        if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return mTarget.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the target can scroll toward its top, meaning it is not at
            // the top.
            return ViewCompat.canScrollVertically(mTarget, -1);
        }
    }

    public void setRefreshEnable(boolean isEnable) {
        isRefreshEnable = isEnable;
    }

    /**
     * 列表刷新完毕时调用
     */
    public abstract void onRefreshComplete();

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {

        /**
         * 下拉刷新
         */
        void onRefresh();
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        mOnPullListener = onPullListener;
    }

    public interface OnPullListener {

        /**
         * 整个view滚动时的回调函数
         *
         * @param position y轴的位置
         */
        void onPullPositionChange(int position);

        /**
         * 滑动容器的状态
         *
         * @param state
         */
        void onPullStateChange(int state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isOnTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isOnTouch = true;
                break;
            default:
                break;
        }
        // Always consumes the event so this layout keeps receiving the rest of the gesture.
        return true;
    }

    Handler mHandler = new Handler();

    Runnable smoothToTopRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-enters startSmoothToTop with false, which slides again and reposts itself until
            // topMargin is 0 or a finger is moving.
            if (topMargin != 0) {
                startSmoothToTop(false);
            }
        }
    };

    protected void startSmoothToTop(boolean isFirst) {
        // A first call always starts the slide but schedules the retry only when not touching.
        // Later calls do nothing while touching, which ends the loop until the next call with
        // true.
        if (isFirst) {
            smoothToTop();
            if (!isOnTouch) {
                mHandler.postDelayed(smoothToTopRunnable, 300);
            }
        } else if (!isOnTouch) {
            smoothToTop();
            mHandler.postDelayed(smoothToTopRunnable, 300);
        }
    }

    private void smoothToTop() {
        // When the helper reports that the slide still needs movement, a redraw is requested on
        // the next animation frame.
        if (mViewDragHelper.smoothSlideViewTo(mTarget, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(PullLayout.this);
        }
    }
}
